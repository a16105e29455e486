/*
 * Lets the user pick apps and returns the chosen package names to the caller as an activity
 * result. onCreate turns the "extra_package_list" extra into AppEntry objects. It then hands that
 * same list, by reference, either to one AppListFragment or to two tab listeners when the
 * system-app preference is on. When the home/up button is pressed, onOptionsItemSelected reads
 * whatever the shared list holds at that moment. It drops white-listed packages if asked to, and
 * sends the names back under the same extra key.
 */
package com.pelrovia.droid.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.WindowManager;

import com.pelrovia.droid.R;
import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.utils.AppWhiteList;
import com.pelrovia.droid.utils.FreezeUtils;

import java.util.ArrayList;

public class AppListActivity extends Activity {

    /**
     * Shared by reference with the fragment or both tab listeners, so its contents at up-press,
     * not at creation, become the result.
     */
    private ArrayList<AppEntry> apps = new ArrayList<>();
    /**
     * Also passed to the fragment as its frozen filter; it stays true when no extras or no such
     * extra arrive.
     */
    private boolean outOfWhiteList = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status flag is added only on API 19 and 20; later versions keep the
        // default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.a);

        boolean addFrozenAllToHeader = false;
        Bundle args = getIntent().getExtras();
        if (null != args) {
            ArrayList<String> pkgList = args.getStringArrayList("extra_package_list");
            if (pkgList != null) {
                for (String pkg : pkgList) {
                    // Packages that findItem cannot resolve are skipped silently, so the result
                    // can be shorter than the list passed in.
                    AppEntry app = FreezeUtils.findItem(this, pkg);
                    if (app != null) {
                        this.apps.add(app);
                    }
                }
            }
            this.setTitle(args.getString("extra_title", ""));
            this.outOfWhiteList = args.getBoolean("out_of_white_list", true);

            // Only read from extras; without extras the header entry stays off.
            addFrozenAllToHeader = args.getBoolean("add_frozen_all_to_header", false);
        }

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            actionBar.setHomeAsUpIndicator(R.drawable.l);
        }

        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
        // With system apps allowed, two tabs with different tags share the same list and flags;
        // otherwise a single fragment in mode 2 goes straight into the container.
        if (spf.getBoolean("allow_freeze_system_app", false)) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            ActionBar.Tab tab1 = actionBar.newTab();
            tab1.setText(R.string.ag);
            tab1.setTabListener(new FragmentTabListener(this,
                    "ThirdApp", AppListFragment.class, apps, outOfWhiteList, addFrozenAllToHeader));
            actionBar.addTab(tab1);

            ActionBar.Tab tab2 = actionBar.newTab();
            tab2.setText(R.string.ae);
            tab2.setTabListener(new FragmentTabListener(this,
                    "SystemApp", AppListFragment.class, apps, outOfWhiteList, addFrozenAllToHeader));
            actionBar.addTab(tab2);
        } else {
            AppListFragment fragment = new AppListFragment();
            fragment.setSelectedApps(apps);
            fragment.setMode(2);
            fragment.setFilterFrozen(outOfWhiteList);
            fragment.setShowFolderEntry(addFrozenAllToHeader);

            getFragmentManager().beginTransaction()
                    .replace(R.id.b, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item builds a result, but every item returns true, so other items are
        // consumed without action.
        switch(item.getItemId()) {
            case android.R.id.home:
                ArrayList<String> pkgNames = new ArrayList<>();
                ArrayList<String> whiteList = AppWhiteList.getWhiteList(this);

                for (AppEntry app : apps) {
                    String pkg = app.getPackageName();
                    // Example: outOfWhiteList true, white list [a], apps [a, b] gives [b]; with
                    // outOfWhiteList false both a and b are returned.
                    if (!outOfWhiteList || !whiteList.contains(pkg)) {
                        pkgNames.add(pkg);
                    }
                }

                // RESULT_OK is sent even when the list is empty, so the caller may receive an
                // empty package list.
                Intent data = new Intent().putExtra("extra_package_list", pkgNames);
                setResult(RESULT_OK, data);
                finish();
        }
        return true;
    }
}
