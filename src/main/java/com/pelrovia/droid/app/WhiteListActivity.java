/*
 * Shows the stored app whitelist and saves it again. On creation it turns each stored package name
 * into an AppEntry, then hands the shared apps list to either two tabbed list fragments or one
 * fragment, depending on a preference. Pressing the home button writes the list's package names
 * back and closes the activity.
 */
package com.pelrovia.droid.app;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.pelrovia.droid.R;
import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.utils.AppWhiteList;

import java.util.ArrayList;

/**
 * @category 白名单
 * 
 */
public class WhiteListActivity extends Activity {
	/**
	 * This one list object is given to every fragment, and its contents when home is pressed are
	 * what gets saved.
	 */
	ArrayList<AppEntry> apps = new ArrayList<AppEntry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e);
		// Packages that fromPackageName cannot resolve are skipped, so they are dropped from the
		// stored list on the next save.
		ArrayList<String> pkgList = AppWhiteList.getWhiteList(this);
		for (String pkg : pkgList) {
			AppEntry entry = AppEntry.fromPackageName(this, pkg);
			if (entry != null) {
				apps.add(entry);
			}
		}

		ActionBar bar = getActionBar();
		bar.setDisplayShowHomeEnabled(false);
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		// setHomeAsUpIndicator only exists from API 18, so older devices keep the default
		// indicator.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			bar.setHomeAsUpIndicator(R.drawable.g);
		}
		
		// A missing preference counts as false, which takes the single-fragment path.
		boolean allow = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("allow_freeze_system_app", false);
		if(allow) {
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	        ActionBar.Tab tabFrozen = bar.newTab();
	        tabFrozen.setText(R.string.s);
	        // Both tabs get the same apps list and flags, and differ only in their tags.
	        tabFrozen.setTabListener(new FragmentTabListener(this,"ThirdApp",AppListFragment.class,apps,false,false));
	        bar.addTab(tabFrozen);

	        ActionBar.Tab tabUnfrozen = bar.newTab();
	        tabUnfrozen.setText(R.string.p);
	        tabUnfrozen.setTabListener(new FragmentTabListener(this,"SystemApp",AppListFragment.class,apps,false,false));
	        bar.addTab(tabUnfrozen);
		} else {
			AppListFragment frag = new AppListFragment();
			frag.setSelectedApps(apps);
			frag.setMode(2);
			getFragmentManager().beginTransaction().replace(R.id.j, frag).commit();
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			ArrayList<String> pkgList = new ArrayList<String>();
			for (AppEntry e : apps) {
				pkgList.add(e.getPackageName());
			}
			// The save comes before finish so the list is stored before the activity closes.
			AppWhiteList.saveWhiteList(this, pkgList);
			this.finish();
		}
		}
		// Returns true for every item, so no menu item goes on to default handling.
		return true;
	}
}
