// Stands in for the paging library's view switch listener (obfuscated name kept as is), which
// ViewFlow tells about every page switch.
package org.taptwo.android.widget;

import android.view.View;

public interface u2c8 {
    /**
     * Called after the ViewFlow shows a new page: view is the shown page, position its index.
     */
    void ʻ(View view, int position);
}
