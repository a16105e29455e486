package com.pelrovia.droid.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.pelrovia.droid.R;

import java.util.ArrayList;

/**
 * Creates its fragment on the first selection, then only detaches and re-attaches that same
 * instance.
 */
public class FragmentTabListener implements ActionBar.TabListener {
    private Fragment fragment;
    private final Activity activity;
    private final String tag;
    private final Class fragmentClass;
    private ArrayList selectedApps;
    private boolean filterFrozen;
    private boolean showFolderEntry;

    /** Constructor used each time a new tab is created.
     * @param activity  The host Activity, used to instantiate the fragment
     * @param tag  The identifier tag for the fragment
     * @param fragmentClass  The fragment's Class, used to instantiate the fragment
     */
    public FragmentTabListener(Activity activity, String tag, Class fragmentClass,
            ArrayList selectedApps, boolean filterFrozen, boolean showFolderEntry) {
        this.activity = activity;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.selectedApps = selectedApps;
        this.filterFrozen = filterFrozen;
        this.showFolderEntry = showFolderEntry;
    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Check if the fragment is already initialized
        if (fragment == null) {
            // If not, instantiate and add it to the activity
            fragment = Fragment.instantiate(activity, fragmentClass.getName());
            // Options are applied only when the fragment is created. Later selections do not
            // reapply them.
            if (fragment instanceof AppListFragment) {
                AppListFragment appListFragment = (AppListFragment) fragment;
                appListFragment.setSelectedApps(selectedApps);

                // set mode
                if ("ThirdApp".equals(tag)) {
                    // Tag "ThirdApp" gives mode 2 and "SystemApp" gives mode 1. Any other tag
                    // keeps the fragment's own mode.
                    appListFragment.setMode(2);
                } else if ("SystemApp".equals(tag)){
                    appListFragment.setMode(1);
                }
                appListFragment.setFilterFrozen(filterFrozen);
                appListFragment.setShowFolderEntry(showFolderEntry);
            }
            // The same tag that picks the mode also becomes the fragment's tag.
            ft.add(R.id.b, fragment, tag);
        } else {
            // If it exists, simply attach it in order to show it
            ft.attach(fragment);
        }
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (fragment != null) {
            // Detach the fragment, because another one is being attached
            ft.detach(fragment);
        }
    }

    public void onTabReselected(ActionBar.Tab tab,FragmentTransaction ft) {
        // User selected the already selected tab. Usually do nothing.
    }
}
