/*
 * Shows installed applications in a ListView where taps select or deselect entries. loadApps reads
 * the package manager, narrows the list by mode, drops this app and, when filterFrozen is set,
 * white-listed packages, sorts the rest and may put the freeze-all item first. showApps then binds
 * a list through a CheckableAppAdapter. The selection lives in selectedApps, which the click
 * listener and the adapter share. A ProgressLoadTask starts each time the view is created and is
 * cancelled in onDestroy if it has not finished.
 */
package com.pelrovia.droid.app;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.pelrovia.droid.R;
import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.utils.AppWhiteList;
import com.pelrovia.droid.utils.FreezeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists installed applications in a listview
 */
public class AppListFragment extends Fragment {

    /**
     * Shared with ItemToggleListener, which adds and removes entries on click, and handed to each
     * adapter built in showApps, so both work on this same list object until setSelectedApps
     * replaces it.
     */
    protected ArrayList selectedApps = new ArrayList();
    CheckableAppAdapter adapter;
    private ListView listView;
    /**
     * Filter used by filterApps: 0 keeps all apps, 1 system apps, 2 user-installed apps plus
     * updated system apps, 3 apps on external storage.
     */
    private int mode = 0;
    private ProgressLoadTask loadTask;
    /**
     * When true, loadApps leaves out packages found in the AppWhiteList.
     */
    private boolean filterFrozen;
    /**
     * When true, loadApps puts the FreezeUtils freeze-all item at the top of the list.
     */
    private boolean showFolderEntry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        SearchView searchView;
        MenuItem searchItem;

        super.onCreateOptionsMenu(menu, inflater);
        if (getActivity() != null) {
            // Cleared first so items already in the menu are not shown again beside this
            // fragment's search menu.
            menu.clear();
            getActivity().getMenuInflater().inflate(R.menu.a, menu);
            searchItem = menu.findItem(R.id.ad);
            searchView = (SearchView) searchItem.getActionView();
            searchView.setQueryHint(getString(R.string.aa));
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;

        // Inflated without a parent, so layout parameters on the root element of the layout are
        // not applied.
        view = inflater.inflate(R.layout.j, null);
        listView = (ListView) view.findViewById(R.id.a0);
        listView.setOnItemClickListener(new ItemToggleListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        // The task is kept in a field so onDestroy can cancel it while it is still pending or
        // running.
        loadTask = new ProgressLoadTask(this, getActivity());
        loadTask.execute();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with true may interrupt the worker thread, and a cancelled AsyncTask runs
        // onCancelled instead of onPostExecute.
        if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Reads mode, filterFrozen and showFolderEntry at call time, so the setters only affect lists
     * built afterwards. It skips this app's own package and any ApplicationInfo for which
     * AppEntry.fromApplicationInfo returns null.
     */
    protected ArrayList loadApps(Context context) {
        PackageManager packageManager;
        List<ApplicationInfo> installedApps;
        ArrayList<AppEntry> filteredApps;
        AppEntry item;
        ArrayList<String> whiteList;
        String packageName;

        packageManager = context.getPackageManager();
        // Flags of 0 ask for every installed application with no extra metadata.
        installedApps = packageManager.getInstalledApplications(0);
        installedApps = filterApps(getMode(), installedApps);
        filteredApps = new ArrayList<AppEntry>();
        whiteList = AppWhiteList.getWhiteList(context);
        packageName = context.getPackageName();

        for(ApplicationInfo info : installedApps) {
            // hide this app itself
            if(!packageName.equals(info.packageName)) {
                // filter apps in white list
                if(!filterFrozen || !whiteList.contains(info.packageName)) {
                    item = AppEntry.fromApplicationInfo(context, info);
                    if(item != null) {
                        filteredApps.add(item);
                    }
                }
            }
        }

        Collections.sort(filteredApps, new AppComparator(this));

        // Added after sorting so it stays first whatever the comparator does, e.g. three sorted
        // apps become four entries with the freeze-all item at index 0.
        if(showFolderEntry) {
            filteredApps.add(0, FreezeUtils.getFreezeAllItem(context));
        }

        return filteredApps;
    }

    /**
     * Builds a new list and leaves the input unchanged; a mode outside 0 to 3 gives null.
     */
    protected List<ApplicationInfo> filterApps(int mode, List<ApplicationInfo> apps) {
        List<ApplicationInfo> filteredApps = new ArrayList<ApplicationInfo>();
        switch (mode) {
            case 0:
                for (ApplicationInfo info : apps) {
                    filteredApps.add(info);
                }
                break;
            case 1:
                for (ApplicationInfo info : apps) {
                    if((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        filteredApps.add(info);
                    }
                }
                break;
            case 2:
                for (ApplicationInfo info : apps) {
                    // Example: flags with FLAG_SYSTEM alone are dropped, while FLAG_SYSTEM
                    // together with FLAG_UPDATED_SYSTEM_APP passes through the else branch.
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        filteredApps.add(info);
                    } else if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        filteredApps.add(info);
                    }
                }
                break;
            case 3:
                for (ApplicationInfo info : apps) {
                    if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                        filteredApps.add(info);
                    }
                }
                break;
            default:
                filteredApps = null;
                break;
        }
        return filteredApps;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelectedApps(ArrayList selectedApps) {
        this.selectedApps = selectedApps;
    }

    public void setFilterFrozen(boolean filterFrozen) {
        this.filterFrozen = filterFrozen;
    }

    /**
     * Builds a fresh adapter over apps with the current selectedApps list; listView is set only in
     * onCreateView, so this must run after it.
     */
    public void showApps(ArrayList apps) {
        adapter = new CheckableAppAdapter(this, getActivity(), apps, selectedApps);
        listView.setAdapter(adapter);
    }

    public void setShowFolderEntry(boolean showFolderEntry) {
        this.showFolderEntry = showFolderEntry;
    }
}
