/*
 * Runs real shell commands through ShellUtils and checks the CommandResult it returns: the exit
 * code, with standard output and standard error kept apart. The second test feeds both streams
 * more output than a pipe can hold.
 */
package com.pelrovia.droid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellUtilsTest {

    @Test
    public void exitCodeIsTheShellsOrMinusOneWhenNothingRuns() {
        CommandResult ok = ShellUtils.runCommand("echo out; echo err >&2", false);
        assertEquals(0, ok.exitCode);
        assertEquals("out", ok.successMsg);
        assertEquals("err", ok.errorMsg);
        // The null entry sits between two commands, and the expected code 3 comes from the last
        // command, "exit 3".
        assertEquals(3, ShellUtils.runCommands(new String[]{"true", null, "exit 3"}, true, false).exitCode);
        assertEquals(-1, ShellUtils.runCommands(new String[0], true, true).exitCode);
        assertEquals(-1, ShellUtils.runCommands(null, false, true).exitCode);
        assertTrue(ShellUtils.isRootAvailable());
    }

    /**
     * The timeout turns a hang into a failure. seq 1 30000 writes 168,894 bytes to each stream,
     * more than a typical 64 KB pipe buffer, so the shell would block if neither stream were read
     * while it runs.
     */
    @Test(timeout = 20000)
    public void outputLargerThanThePipeBufferIsReadWhileTheShellRuns() {
        CommandResult big = ShellUtils.runCommand("seq 1 30000; seq 1 30000 >&2", false);
        assertEquals(0, big.exitCode);
        // The expected suffix "2999930000" is "29999" followed directly by "30000", so the lines
        // are expected to be joined with no line break between them.
        assertTrue(big.successMsg.endsWith("2999930000"));
        assertTrue(big.errorMsg.endsWith("2999930000"));
    }
}
