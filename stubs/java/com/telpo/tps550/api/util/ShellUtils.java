// Stand-in for the Telpo board SDK's ShellUtils: runs a command through sh (su when root is
// asked for); "getprop NAME" is answered from the system properties, as the board's getprop does.
package com.telpo.tps550.api.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ShellUtils {

    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public static CommandResult execCommand(String command, boolean isRoot) {
        String[] words = command.trim().split("\\s+");
        if (words.length == 2 && "getprop".equals(words[0])) {
            try {
                Object value = Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class).invoke(null, words[1]);
                return new CommandResult(0, (String) value, "");
            } catch (Exception e) {
                return new CommandResult(-1, null, e.toString());
            }
        }
        try {
            Process process = new ProcessBuilder(isRoot ? "su" : "sh", "-c", command).start();
            String out = read(process.getInputStream());
            String err = read(process.getErrorStream());
            return new CommandResult(process.waitFor(), out, err);
        } catch (Exception e) {
            return new CommandResult(-1, null, e.toString());
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString().trim();
    }
}
