package com.pelrovia.droid.utils;

public class ShellCommands {

    public static native boolean ʻـ(String cmd);
    public static native boolean ʽᵎ(String cmd);

    /**
     * True only when the command exits with code 0.
     */
    public static boolean executeSucceeds(String cmd, boolean useRoot) {
        return ShellUtils.runCommand(cmd, useRoot).exitCode == 0;
    }

    /**
     * Freezes a package: "pm disable" run as root.
     */
    public static boolean disablePackage(String packageName) {
        return executeSucceeds("pm disable " + packageName, true);
    }

    /**
     * Unfreezes a package: "pm enable" run as root.
     */
    public static boolean enablePackage(String packageName) {
        return executeSucceeds("pm enable " + packageName, true);
    }

}
