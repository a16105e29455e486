/*
 * Runs shell commands by starting a "su" or "sh" process, writing each command and then a final
 * exit to its standard input, and waiting for its exit code. When output is wanted, standard
 * output is read on the calling thread and standard error on a second thread before the wait. Both
 * are then returned as text in a CommandResult. isRootAvailable builds on this by running a single
 * echo through su.
 */
package com.pelrovia.droid.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * shell命令工具类
 */
public class ShellUtils {

    /**
     * Single-command form that always collects standard output and error.
     */
    public static CommandResult runCommand(String command, boolean runAsRoot) {
        return runCommands(new String[]{command}, runAsRoot, true);
    }

    public static CommandResult runCommandWithOutput(String command, boolean runAsRoot, boolean needResultMsg) {
        return runCommands(new String[]{command}, runAsRoot, needResultMsg);
    }

    /**
     * An exit code of -1 means the array was null or empty, or the process could not be started or
     * waited on; null entries inside the array are skipped.
     */
    public static CommandResult runCommands(String[] commands, boolean runAsRoot, boolean needResultMsg) {
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(-1, null, null);
        }

        Process process = null;
        DataOutputStream dataOutputStream = null;
        BufferedReader errorResultReader = null;
        BufferedReader successResultReader = null;

        StringBuilder errorMsg = null;
        StringBuilder successMsg = null;

        try {
            process = Runtime.getRuntime().exec(runAsRoot ? "su" : "sh");
            dataOutputStream = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command == null) {
                    continue;
                }

                // Each command is written in the platform default charset and ended with a newline
                // so the shell runs it.
                dataOutputStream.write(command.getBytes());
                dataOutputStream.writeBytes("\n");
                dataOutputStream.flush();
            }
            // The trailing exit makes the shell end after the last command, so waitFor can return.
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();
            if (needResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResultReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResultReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                // Both pipes are read while the shell runs, stderr on its own thread, so neither
                // fills up and blocks the shell before it can exit.
                final BufferedReader errorReader = errorResultReader;
                final StringBuilder errors = errorMsg;
                Thread errorThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            String line;
                            while ((line = errorReader.readLine()) != null) {
                                errors.append(line);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                errorThread.start();

                String line;
                // Lines are appended with no separator, so output "a" and "b" on two lines comes
                // back as "ab".
                while ((line = successResultReader.readLine()) != null) {
                    successMsg.append(line);
                }
                // Joining the stderr thread before waitFor makes sure errorMsg is complete when
                // the result is built.
                errorThread.join();
            }
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (successResultReader != null) {
                    successResultReader.close();
                }
                if (errorResultReader != null) {
                    errorResultReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (process != null) {
                // The process is destroyed whether the run finished normally or threw.
                process.destroy();
            }
        }

        // Both messages are null when needResultMsg was false.
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString());
    }

    public static boolean isRootAvailable() {
        // Output is not collected, and the result is true only for exit code 0, so a refused su,
        // or one that cannot be started (exit code -1), gives false.
        return ShellUtils.runCommandWithOutput("echo root", true, false).exitCode == 0;
    }
}
