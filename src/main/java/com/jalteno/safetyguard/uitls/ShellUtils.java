package com.jalteno.safetyguard.uitls;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Runs shell commands through su or sh.
 */
public class ShellUtils {

    /**
     * True when su runs a command and exits with 0.
     */
    public static boolean checkRootPermission() {
        // Succeeds only if su starts, runs "echo root" and exits with 0. Any other exit code or a
        // failure to start gives false.
        return execCommand(Collections.singletonList("echo root"), true, false) == 0;
    }

    /**
     * Writes the commands to one su (isRoot) or sh process and returns its exit code, -1 when it
     * could not run. With isNeedResultMsg the output is read to its end before waiting.
     */
    public static int execCommand(List commands, boolean isRoot, boolean isNeedResultMsg) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            for (Object command : commands) {
                // Each command goes on its own line, and the newline makes the shell run it.
                os.write((command + "\n").getBytes());
            }
            // "exit" ends the shell after the last command. Closing stdin then marks the end of
            // input, so waitFor can return.
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            if (isNeedResultMsg) {
                // Output is read to the end and discarded, so a full pipe cannot stall the process
                // before waitFor.
                drain(process.getInputStream());
                drain(process.getErrorStream());
            }
            return process.waitFor();
        } catch (Exception e) {
            // Any failure to start, write or wait, including a missing su, gives -1.
            return -1;
        } finally {
            if (process != null) {
                // Runs on every path, so the process is released whether or not the commands
                // succeeded.
                process.destroy();
            }
        }
    }

    private static void drain(InputStream in) throws java.io.IOException {
        byte[] buffer = new byte[1024];
        while (in.read(buffer) != -1) {
        }
    }
}
