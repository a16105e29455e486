/*
 * Lets a cell folder tell its host when it closes.
 */
package com.pelrovia.droid.app;

interface CellFragmentCallback {

    void onFinished();

}
