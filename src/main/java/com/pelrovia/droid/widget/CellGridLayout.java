/*
 * Builds one page of a rows-by-columns grid, sizing each cell from the display and filling it from
 * the stored cell object for its page, row and column. configure stores the dimensions and calls
 * initGrid, which computes cell sizes before populateCells adds views, because each view's layout
 * params use those sizes. Every cell view carries a CellData tag that the shared click, long-click
 * and drag handlers read back. refreshCells keeps the existing views and only rebinds their image,
 * text and handlers.
 */
package com.pelrovia.droid.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.pelrovia.droid.R;
import com.pelrovia.droid.ThemeColors;
import com.pelrovia.droid.app.SettingsActivity;
import com.pelrovia.droid.provider.CellData;
import com.pelrovia.droid.provider.CellObj;
import com.pelrovia.droid.utils.CellHelper;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.utils.UiUtils;

public class CellGridLayout extends GridLayout {
    /**
     * One handler of each kind is shared by every cell; each handler identifies the cell from the
     * view's tag.
     */
    private View.OnClickListener clickHandler = new CellClickListener(this);
    private View.OnDragListener dragHandler = new GridDragListener(this);
    private View.OnLongClickListener longClickHandler = new CellLongClickListener(this);
    private int columns;
    private int page;
    private int rows;
    /**
     * Cell size in pixels, set by initGrid. CellClickListener uses these values as the width and
     * height of the bounds it reports.
     */
    int cellHeight;
    CellBoundsListener cellClickListener;
    int cellWidth;
    private PackageManager packageManager;

    public CellGridLayout(Context context, int page, int rows, int columns) {
        this(context, null, page, rows, columns);
    }

    public CellGridLayout(Context context, AttributeSet attrs, int page, int rows, int columns) {
        super(context, attrs);
        configure(page, rows, columns);
    }

    private void initGrid(Context context) {
        this.packageManager = context.getPackageManager();

        Resources resources = getResources();
        int paddingBottom = UiUtils.dpToPx(20, resources);
        int statusBarHeight = UiUtils.getStatusBarHeight(context);

        setPadding(0, 0, 0, paddingBottom);
        // Old cells are removed first because configure can run again on a grid that is already
        // built, and would otherwise add a second set of views.
        removeAllViews();
        setRowCount(this.rows);
        setColumnCount(this.columns);

        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setColumnOrderPreserved(false);
        } else {
            setRowOrderPreserved(false);
        }

        setOnDragListener(this.dragHandler);

        // calculate cell sizes
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int navbarHeight = SettingsActivity.isNavBarEnabled(context)
                ? SettingsActivity.getNavBarHeight(context)
                : 0;

        // Example: 1080 px over 4 columns gives 270 px per cell. Integer division drops any
        // remainder.
        this.cellWidth = metrics.widthPixels / this.columns;
        // The remaining height is split evenly over the rows. Example: 1920 px high, 60 px
        // padding, 72 px status bar, 144 px for the 48dp strip, no nav bar and 5 rows gives
        // (1920-60-72-144)/5 = 328.
        this.cellHeight = (metrics.heightPixels - paddingBottom - statusBarHeight - UiUtils.dpToPx(48, resources) - navbarHeight) / this.rows;

        populateCells();
    }

    private View createCell(int page, int row, int column) {
        Context context = getContext();
        // Every position gets a view, even an empty one, so child index equals row * columns +
        // column.
        CellObj cellObj = CellObj.load(context, page, row, column);
        int size = cellObj.packages.size();
        CellData cellData = new CellData(page, row, column);

        LayoutInflater inflater = LayoutInflater.from(context);
        View cell = inflater.inflate(R.layout.h, null, false);

        if (size > 0) {
            SquareImageView img = (SquareImageView) cell.findViewById(R.id.w);
            // Mode 1 is chosen when the cell, less a 12dp allowance, is taller than it is wide.
            // Example: 328 - 36 = 292 > 270. Otherwise the mode is 0.
            img.setFillWith(this.cellHeight - UiUtils.dpToPx(12, context.getResources()) > this.cellWidth ? 1 : 0);

            TextView label = (TextView) cell.findViewById(R.id.x);
            img.setImageBitmap(CellHelper.getIcon(context, cellObj));
            label.setText(CellHelper.getLabel(context, cellObj));

            // A single-package cell uses the accent color when FreezeUtils reports its package
            // disabled. Multi-package cells are always white.
            if (size == 1) {
                label.setTextColor(
                    FreezeUtils.isPackageDisabled(this.packageManager, cellObj.packages.get(0))
                        ? ThemeColors.ACCENT_COLOR
                        : Color.WHITE
                );
            } else {
                label.setTextColor(Color.WHITE);
            }

            // Only non-empty cells get handlers, so tapping an empty cell does nothing.
            cell.setOnClickListener(this.clickHandler);
            cell.setOnLongClickListener(this.longClickHandler);
        }

        // The tag is set on empty cells too, because refreshCells casts the tag of every child.
        cell.setTag(cellData);
        return cell;
    }

    private void populateCells() {
        for (int row = 0; row < this.rows; row++) {
            for (int col = 0; col < this.columns; col++) {
                GridLayout.Spec rowSpec = GridLayout.spec(row);
                GridLayout.Spec columnSpec = GridLayout.spec(col);

                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                params.width = this.cellWidth;
                params.height = this.cellHeight;

                addView(createCell(this.page, row, col), params);
            }
        }
    }

    public View.OnDragListener getOnDragListener() {
        return dragHandler;
    }

    public int getPage() {
        return this.page;
    }

    public void setOnItemClickListener(CellBoundsListener listener) {
        this.cellClickListener = listener;
    }

    /**
     * x and y are in this layout's coordinates, the same space as the children's edges. Right and
     * bottom edges are exclusive, and null means the point hits no cell.
     */
    public View findCellAt(int x, int y) {
        View child;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public void refreshCells() {
        Context context = getContext();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Visibility is restored first because CellLongClickListener hides a cell when it
            // starts a drag.
            child.setVisibility(View.VISIBLE);

            CellObj cellObj = CellData.toCellObj(context, (CellData) child.getTag());
            if (cellObj != null) {
                int size = cellObj.packages.size();
                SquareImageView img = (SquareImageView) child.findViewById(R.id.w);
                TextView label = (TextView) child.findViewById(R.id.x);
                if (size > 0) {
                    img.setImageBitmap(CellHelper.getIcon(context, cellObj));
                    label.setText(CellHelper.getLabel(context, cellObj));

                    if (size == 1) {
                        label.setTextColor(
                            FreezeUtils.isPackageDisabled(this.packageManager, cellObj.packages.get(0))
                                ? ThemeColors.ACCENT_COLOR
                                : Color.WHITE
                        );
                    } else {
                        label.setTextColor(Color.WHITE);
                    }

                    child.setOnClickListener(this.clickHandler);
                    child.setOnLongClickListener(this.longClickHandler);
                } else {
                    img.setImageDrawable(null);
                    label.setText("");
                    child.setOnClickListener(null);
                    child.setOnLongClickListener(null);
                }
            }
        }

        requestLayout();
    }

    /**
     * Can be called again for another page or grid shape. It discards every current cell and
     * rebuilds the grid.
     */
    public void configure(int page, int rows, int columns) {
        this.page = page;
        this.rows = rows;
        this.columns = columns;
        initGrid(getContext());
    }
}
