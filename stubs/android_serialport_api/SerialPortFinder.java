// Replacement for the serial-port library's SerialPortFinder: lists the device nodes of the serial
// drivers the kernel reports in /proc/tty/drivers.
package android_serialport_api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SerialPortFinder {
    /** Each line of /proc/tty/drivers: driver name, node prefix (/dev/ttyS), major, minors, type. */
    public String[] getAllDevicesPath() {
        List<String> paths = new ArrayList<>();
        try (BufferedReader drivers = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = drivers.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (!fields[fields.length - 1].equals("serial")) continue;
                File prefix = new File(fields[1]);
                File[] nodes = prefix.getParentFile().listFiles();
                if (nodes == null) continue;
                for (File node : nodes) {
                    if (node.getName().startsWith(prefix.getName())) paths.add(node.getPath());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return paths.toArray(new String[0]);
    }
}
