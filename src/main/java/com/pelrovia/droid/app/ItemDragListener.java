package com.pelrovia.droid.app;

import android.content.ClipData;
import android.view.View;
import android.widget.AdapterView;

import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.provider.CellData;
import com.pelrovia.droid.provider.CellObj;

import java.util.ArrayList;

/**
 * A long press on an app in the open folder drags that one package out of the folder's cell. The
 * label is "Frozen" plus the cell's position and the package, the form CellData.fromDragEvent
 * reads.
 */
class ItemDragListener implements AdapterView.OnItemLongClickListener {
    final DesktopActivity activity;

    ItemDragListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        CellObj cell = activity.detailFragment.getCell();
        AppEntry app = (AppEntry) adapterView.getItemAtPosition(position);
        ArrayList<String> packages = new ArrayList<>();
        packages.add(app.getPackageName());
        String label = "Frozen" + new CellData(cell.screen, cell.cellX, cell.cellY, packages);
        return view.startDrag(ClipData.newPlainText(label, label), new View.DragShadowBuilder(view), null, 0);
    }
}
