// Replacement for the device SDK's file helpers: writes and reads (sysfs) files; an absolute path is looked up
// under the folder the "ys.sysfs.root" system property names (empty by default: the real root).
package com.ys.rkapi.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;

public class GPIOUtils {
    /** Writes value to the file; answers false when it cannot be written. */
    public static boolean writeStringFileFor7(File file, String value) {
        try (FileOutputStream out = new FileOutputStream(sysfs(file.getPath()))) {
            out.write(value.getBytes());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's first line, or "" when it cannot be read. */
    public static String readGpioPG(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(sysfs(path)))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (IOException e) {
            return "";
        }
    }

    /** The whole file, or "" when it cannot be read. */
    public static String readGpioPGForLong(String path) {
        try {
            return new String(Files.readAllBytes(sysfs(path).toPath()));
        } catch (IOException e) {
            return "";
        }
    }

    /** The file an absolute sysfs path stands for under the "ys.sysfs.root" folder. */
    public static File sysfs(String path) {
        return new File(System.getProperty("ys.sysfs.root", "") + path);
    }
}
