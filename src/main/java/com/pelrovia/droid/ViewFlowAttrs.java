/*
 * Holds a one-entry attribute ID array and the index 0 into it.
 */
package com.pelrovia.droid;

public final class ViewFlowAttrs {
    public static final int[] ViewFlow = { 0x7F010000 };
    public static final int ViewFlow_sidebuffer = 0;
}
