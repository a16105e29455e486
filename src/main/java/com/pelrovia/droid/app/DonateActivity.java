/*
 * Shows a support screen where either of two buttons copies a fixed contact string to the
 * clipboard, toasts it, and tries to open a payment app through a deep-link URI. A non-cancelable
 * progress dialog shows while that app is unfrozen and the intent is started. If anything throws,
 * the dialog closes and a plain launch of the package is tried instead. Otherwise onResume closes
 * the dialog when the user comes back.
 */
package com.pelrovia.droid.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelrovia.droid.R;
import com.pelrovia.droid.utils.FreezeUtils;

public class DonateActivity extends Activity {

    /**
     * Non-null only while the dialog shows; hideProgress sets it to null, so extra calls do
     * nothing.
     */
    private ProgressDialog progressDialog;

    private void showProgress() {
        progressDialog = ProgressDialog.show(this, null, "", true, false);
    }
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Public and taking a View, so layout onClick attributes can call it; only the two button IDs
     * act.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.q:
            case R.id.r:
                boolean success = false;

                Toast.makeText(this, getString(R.string.b) + "donate@example.com", Toast.LENGTH_LONG).show();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText("donate@example.com");

                try {
                    String intentFullUrl = "alipayqr://platformapi/startapp?" +
                            "saId=10000007" +
                            "&qrcode=https://qr.alipay.com/PAYMENT_CODE_PLACEHOLDER";

                    // The dialog is indeterminate and not cancelable, so it stays until
                    // hideProgress runs.
                    showProgress();
                    // Unfreezing comes before startActivity; any Throwable from either hides the
                    // dialog and leaves success false.
                    FreezeUtils.unfreezePackage(this, "com.eg.android.AlipayGphone", true);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentFullUrl));
                    startActivity(intent);
                    success = true;
                } catch (Throwable ex) {
                    hideProgress();
                }

                // Fallback: the package is launched directly when the deep link could not be
                // started.
                if (!success) {
                    FreezeUtils.launchPackage(this, "com.eg.android.AlipayGphone");
                }
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status flag is added only on API 19 and 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.c);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Coming back from the launched app resumes this activity, which closes any dialog still
        // showing.
        hideProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // Up closes the screen; every item returns true whether handled or not.
                finish();
        }
        return true;
    }
}
