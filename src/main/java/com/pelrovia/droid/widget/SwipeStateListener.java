/*
 * Callback told the position of an item when it is dismissed or restored.
 */
package com.pelrovia.droid.widget;

public interface SwipeStateListener {
    void onItemDismissed(int position);
    void onItemRestored(int position);
}
