/*
 * Holds the outcome of a shell run from ShellUtils: the process exit code and, when collected, its
 * standard output and error text as strings.
 */
package com.pelrovia.droid.utils;

/**
 * 执行命令结果
 */
public class CommandResult {

    public int exitCode;
    public String successMsg;
    public String errorMsg;

    public CommandResult(int exitCode, String successMsg, String errorMsg) {
        this.exitCode = exitCode;
        this.successMsg = successMsg;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "result:" + exitCode + ", successMsg:" + successMsg + ",errorMsg:" + errorMsg;
    }
}
