/*
 * Shows a strip of icon views, one per package, and keeps itemPackages parallel to the child list
 * so that index i means the same item in both. Every add and remove method here updates both lists
 * together. Adding or removing views directly through LinearLayout methods would break that
 * pairing. Item size and both listeners are copied into each icon when it is created, so they must
 * be set before items are added.
 */
package com.pelrovia.droid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.utils.UiUtils;

import java.util.ArrayList;

public class FrozenBar extends LinearLayout {
    private int itemSize;
    private OnClickListener onItemClickListener;
    private OnLongClickListener onItemLongClickListener;
    private ArrayList<String> itemPackages;

    public FrozenBar(Context context) {
        super(context);
        this.itemPackages = new ArrayList<String>();
    }

    public FrozenBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.itemPackages = new ArrayList<String>();
    }

    public FrozenBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.itemPackages = new ArrayList<String>();
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public void setOnItemClickListener(final OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(final OnLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * Returns null for a view that is not a child of this bar, such as one that was already
     * removed.
     */
    public String getPackageForView(View view) {
        int index = indexOfChild(view);
        return index >= 0 ? this.itemPackages.get(index) : null;
    }

    public void clearItems() {
        this.itemPackages.clear();
        removeAllViews();
    }

    public void removeItemAt(int index) {
        // Out-of-range indexes are ignored, including the -1 that removeItem passes for a package
        // it cannot find.
        if (index >= 0 && index < getChildCount()) {
            removeViewAt(index);
            this.itemPackages.remove(index);
        }
    }

    public void addItem(String packageName) {
        addItem(packageName, -1);
    }

    public void addItem(String packageName, int index) {
        Context context = getContext();
        AppEntry entry = FreezeUtils.findItem(context, packageName);

        // Packages that FreezeUtils cannot find are skipped before any view is added, so the two
        // lists stay aligned.
        if (entry == null)
            return;

        ImageView img = new ImageView(context);
        img.setLayoutParams(new ViewGroup.LayoutParams(this.itemSize, this.itemSize));
        img.setOnClickListener(this.onItemClickListener);
        img.setOnLongClickListener(this.onItemLongClickListener);
        img.setImageDrawable(entry.getIcon());

        // set selectable background
        Drawable background = UiUtils.getSelectableItemBackground(context);
        // setBackground exists only from Jelly Bean on; older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            img.setBackground(background);
        } else {
            img.setBackgroundDrawable(background);
        }
        // An index of -1 appends the view, which matches the plain list add below.
        addView(img, index);

        if (index < 0) {
            this.itemPackages.add(packageName);
        } else {
            this.itemPackages.add(index, packageName);
        }
    }

    public void removeItem(String packageName) {
        // When a package appears more than once, only its first entry is removed.
        removeItemAt(this.itemPackages.indexOf(packageName));
    }

}
