/*
 * Shows one desktop cell as a folder popup and lets the user edit it. setCell must come first,
 * because the search query, package list and title all read the cell. The menu opens
 * AppListActivity with request code 0 and the current packages. The returned selection is then
 * reconciled: dropped packages are unfrozen, selected installed ones are frozen, and missing ones
 * are discarded. The cell is then saved, the frozen-app records are updated and the folder closes.
 * Closing notifies the optional callback and hides the fragment rather than removing it, so the
 * instance can be reused by a later setCell.
 */
package com.pelrovia.droid.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrovia.droid.R;
import com.pelrovia.droid.provider.CellObj;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class CellAppFragment extends FolderFragment {

    private CellObj cell;
    private CellFragmentCallback callback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result is handled, so a canceled picker leaves the folder open.
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case 0:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            ArrayList<String> selectedList = extras.getStringArrayList("extra_package_list");
                            if (selectedList != null) {
                                Context context = getActivity();
                                PackageManager pm = context.getPackageManager();

                                ArrayList<String> removedList = new ArrayList<String>();
                                for (String packageName : cell.packages) {
                                    // The freeze-all entry can come back because onMenuClick asks
                                    // for it in the header. It is never frozen or unfrozen here,
                                    // but if selected it stays in the saved list. Example: cell
                                    // holds A,B and the picker returns B,C, so A is unfrozen and
                                    // recorded as removed.
                                    if (!"com.pelrovia.droid.freeze.all".equals(packageName) && !selectedList.contains(packageName)) {
                                        removedList.add(packageName);
                                        FreezeUtils.unfreezePackage(context, packageName, false);
                                    }
                                }

                                ArrayList<String> timeoutList = new ArrayList<String>();
                                for (String packageName : selectedList) {
                                    if (!"com.pelrovia.droid.freeze.all".equals(packageName)) {
                                        try {
                                            // getApplicationInfo serves only as an installed
                                            // check; a NameNotFoundException moves the name to
                                            // timeoutList so it is dropped from the cell.
                                            pm.getApplicationInfo(packageName, 0);
                                            FreezeUtils.freezePackage(context, packageName, false);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                            timeoutList.add(packageName);
                                        }
                                    }
                                }
                                // Reset package list.
                                selectedList.removeAll(timeoutList);
                                // Clearing and refilling keeps the same list object that
                                // getAppPackages hands out.
                                cell.packages.clear();
                                cell.packages.addAll(selectedList);
                                cell.save(context);

                                // Runs after the save, using the selection already stripped of
                                // missing packages.
                                FreezeUtils.addFrozenApps(context, selectedList);
                                FreezeUtils.removeFrozenApps(context, removedList);
                            }
                        }
                    }
                    // Close cell fragment any way.
                    closeFolder();
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // 48dp is converted to pixels for the current screen density.
        setPopupOffset(UiUtils.dpToPx(48.0F, getResources()));
        return view;
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    @Override
    protected String getSearchQuery() {
        // Requires setCell to have run, since cell is dereferenced without a check.
        return cell.name;
    }

    @Override
    protected List<String> getAppPackages() {
        return cell.packages;
    }

    @Override
    protected void setTitle(CharSequence title) {
        // A title change arriving before setCell, or a null title, is ignored; otherwise the new
        // name is saved at once.
        if (cell != null && title != null) {
            cell.name = title.toString();
            cell.save(getActivity());
        }
    }

    @Override
    protected void onOverlayClick() {
        closeFolder();
    }

    @Override
    protected void onMenuClick() {
        // Request code 0 must match the case in onActivityResult.
        startActivityForResult(
            new Intent(getActivity(), AppListActivity.class)
                .putExtra("extra_package_list", cell.packages)
                .putExtra("add_frozen_all_to_header", true)
                .putExtra("extra_title", getString(R.string.a9)),
            0);
    }

    @Override
    protected void closeFolder() {
        // The callback is notified before the hide is committed.
        if (callback != null)
            callback.onFinished();
        getFragmentManager().beginTransaction().hide(this).commit();
    }

    public CellObj getCell() {
        return cell;
    }

    public void setCallback(CellFragmentCallback callback) {
        this.callback = callback;
    }

    public void setCell(CellObj cell, Rect location) {
        this.cell = cell;
        // The cell is assigned first so the reload reads the new cell's packages.
        setAnchorAndReload(location);
    }

}
