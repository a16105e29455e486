/*
 * Supplies FolderFragment with one widget's saved group: its package list, its name as the
 * starting text of the name box, and the widget's screen bounds as the anchor. Name edits are
 * saved and pushed to the widget at once, and every way of closing ends the host activity.
 */
package com.pelrovia.droid.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrovia.droid.appwidget.AppWidgetFrozenProvider;
import com.pelrovia.droid.provider.FrozenObj;

import java.util.List;

/**
 * Folder over the group of the widget named by the host activity's intent, anchored at the
 * widget's bounds.
 */
public class WidgetFolderFragment extends FolderFragment {
    private FrozenObj frozenObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        frozenObj = FrozenObj.loadOrCreate(getActivity(), PickerActivity.getWidgetId(intent));
        anchorRect = intent.getSourceBounds();
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    @Override
    protected String getSearchQuery() {
        return frozenObj.name;
    }

    @Override
    protected List<String> getAppPackages() {
        return frozenObj.packages;
    }

    @Override
    protected void setTitle(CharSequence title) {
        Activity activity = getActivity();
        // Skipped once the fragment has no activity, since saving and the widget update both need
        // a context.
        if (activity != null && title != null) {
            frozenObj.name = title.toString();
            frozenObj.save(activity);
            AppWidgetFrozenProvider.updateWidget(activity, (int) frozenObj.frozenId);
        }
    }

    @Override
    protected void onOverlayClick() {
        closeFolder();
    }

    @Override
    protected void onMenuClick() {
        // The same widget id data is passed on, so the picker edits this group; the folder then
        // closes, which ends this activity.
        startActivity(new Intent(getActivity(), PickerActivity.class).setData(getActivity().getIntent().getData()));
        closeFolder();
    }

    @Override
    protected void closeFolder() {
        getActivity().finish();
    }
}
