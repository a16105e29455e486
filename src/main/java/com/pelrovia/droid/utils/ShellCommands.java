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

}
