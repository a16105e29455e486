/*
 * Loads the app list through the owner's loadApps on a background thread while an indeterminate,
 * non-cancelable progress dialog is shown. It then dismisses the dialog and passes a non-null
 * result to showApps.
 */
package com.pelrovia.droid.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

class ProgressLoadTask extends AsyncTask {
	final AppListFragment owner;
	private ProgressDialog progressDialog;
	private Context context;

	public ProgressLoadTask(AppListFragment fragment, Context context) {
		super();
		owner = fragment;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		// execute() on the raw task passes an Object[], not a Void[]; Void values are all null.
		Void[] params = new Void[args.length];

		return loadApps(params);
	}

	@Override
	protected void onPostExecute(Object argument) {
		onAppsLoaded((ArrayList) argument);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the main thread before the background work; onAppsLoaded dismisses the dialog
		// even when the result is null.
		progressDialog = ProgressDialog.show(context, null, "", true, false);
	}

	protected ArrayList loadApps(Void[] arguments) {
		return owner.loadApps(context);
	}

	protected void onAppsLoaded(ArrayList apps) {
		progressDialog.dismiss();
		if (apps != null) {
			owner.showApps(apps);
		}
	}
}
