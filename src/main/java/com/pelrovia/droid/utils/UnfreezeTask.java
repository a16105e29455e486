/*
 * Runnable that removeFrozenApps queues on BackgroundExecutor to unfreeze each given package in
 * turn, sending no broadcast for any of them.
 */
package com.pelrovia.droid.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * 批量解冻任务
 */
final class UnfreezeTask implements Runnable {

    final ArrayList<String> packages;
    final Context context;

    UnfreezeTask(ArrayList<String> packages, Context context) {
        this.packages = packages;
        this.context = context;
    }

    @Override
    public void run() {
        for (String pkg : packages) {
            FreezeUtils.unfreezePackage(context, pkg, false);
        }
    }
}
