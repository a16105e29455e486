/*
 * Robolectric run that installs the apps named by the apps property, puts them all on the frozen
 * list, starts whichever activity resolves first for this package's launcher intent, then writes a
 * PNG of the window and prints every visible non-empty text. The order matters: apps and the
 * frozen list are in place before the activity is built.
 */
package com.pelrovia.droid;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrovia.droid.utils.FreezeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (see README): not a test that surefire's default run picks up. Installs
 * stand-in apps (-Dapps=a,b; the first one frozen), starts the launcher activity, saves
 * target/desktop.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDesktop {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> apps = Arrays.asList(System.getProperty("apps", "com.example.notes,com.example.camera").split(","));
        for (int i = 0; i < apps.size(); i++) {
            // The label is the last dot-separated part with its first letter upper-cased, so
            // com.example.notes gives Notes; the third argument is false only for the first app.
            String name = apps.get(i).substring(apps.get(i).lastIndexOf('.') + 1);
            TestApps.install(apps.get(i), Character.toUpperCase(name.charAt(0)) + name.substring(1), i != 0);
        }
        // Every listed app, not just the first, goes on the frozen list.
        FreezeUtils.saveFrozenApps(context, apps);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // get(0) throws if this package declares no launcher activity.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // Three settle calls run after setup and before the window is measured for the bitmap.
        for (int i = 0; i < 3; i++) {
            TestApps.settle();
        }

        View root = activity.getWindow().getDecorView();
        // Sized from the decor view after layout; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(38, 50, 56)); // stands for the wallpaper behind the desktop
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/desktop.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/desktop.png (" + root.getWidth() + "x" + root.getHeight() + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Views that are not shown are skipped with all their children, since isShown is false
        // when any ancestor is not visible; the walk is depth-first in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
