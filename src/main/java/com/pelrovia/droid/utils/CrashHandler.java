/*
 * Records uncaught exceptions to log files. init stores the context and log directory and installs
 * the singleton as the default handler, remembering the previous one, so init must run before a
 * crash for those fields to be set. On a crash, app version and Build details are gathered into
 * deviceInfo and written with the stack trace to a timestamped file. Control then passes to the
 * previous handler if one was saved; otherwise the process ends after a 3 second pause.
 */
package com.pelrovia.droid.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

//Singleton Pattern Implementation
public class CrashHandler implements UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Context context;
    private String logDir;

    private UncaughtExceptionHandler defaultHandler;
    private Map<String, String> deviceInfo = new HashMap<>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    private boolean handleException(Throwable ex) {
        if (ex != null) {
            collectDeviceInfo(this.context);
            saveCrashLog(ex);
        }
        // Always returns false, so uncaughtException hands off to the saved default handler
        // whenever one was present.
        return false;
    }

    /**
     * Output is one key=value line per deviceInfo entry followed by the stack trace text. The file
     * is written only when external storage is mounted, yet the generated name is still returned;
     * null comes back only when building the name or writing throws.
     */
    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();

        for (Map.Entry<String, String> entry : this.deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);

        Throwable e;
        for (e = ex.getCause(); e != null; e = e.getCause()) {
            e.printStackTrace(printWriter);
        }

        printWriter.close();
        String trace = writer.toString();
        sb.append(trace);

        String fileName;
        try {
            long timestamp = System.currentTimeMillis();
            // The epoch milliseconds after the formatted time separate two crashes that fall
            // within the same second.
            fileName = "crash-" + this.dateFormat.format(new Date()) + "-" + timestamp + ".log";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(this.logDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // logDir is joined to the name with no separator, so it must end with one.
                FileOutputStream fos = new FileOutputStream(this.logDir + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }

            return fileName;
        } catch (Exception writeError) {
            return null;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!this.handleException(ex) && this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, ex);
        } else {
            // Reached only when no previous handler was saved at init; the process sleeps 3
            // seconds and then ends itself.
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException interrupted) {
            }

            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = "" + pi.versionCode;
                this.deviceInfo.put("versionName", versionName);
                this.deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException notFound) {
        }

        // Reads each declared field of Build by reflection, passing null as static fields need; a
        // field that fails to read or whose value is null is skipped by the catch. Keys overwrite
        // earlier entries, so repeated crashes refresh rather than duplicate them.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                this.deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception ignored) {
            }
        }
    }

    public void init(Context context, String logDir) {
        this.context = context;
        this.logDir = logDir;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
