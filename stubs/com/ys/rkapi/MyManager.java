// Replacement for the device SDK's manager: GPIO pins through Linux's sysfs interface (/sys/class/gpio: export,
// gpio<n>/direction, gpio<n>/value); an absolute path is looked up under the folder the "ys.sysfs.root" system
// property names (empty by default: the real root).
package com.ys.rkapi;

import android.content.Context;
import android.os.Build;

import com.ys.rkapi.Utils.GPIOUtils;

import java.io.File;

import static com.ys.rkapi.Utils.GPIOUtils.sysfs;

public class MyManager {
    private static final String GPIO = "/sys/class/gpio/";
    private static final MyManager INSTANCE = new MyManager();

    public static MyManager getInstance(Context context) {
        return INSTANCE;
    }

    /** The device's firmware build. */
    public String getVersion() {
        return Build.DISPLAY;
    }

    /** Lets everyone write the export file (a chmod 666 of it). */
    public void upgradeRootPermissionForExport() {
        sysfs(GPIO + "export").setWritable(true, false);
    }

    /** Exports the pin unless it is there already; answers whether gpio<n> is there afterwards. */
    public boolean exportGpio(int gpio) {
        if (!sysfs(GPIO + "gpio" + gpio).exists()) {
            GPIOUtils.writeStringFileFor7(new File(GPIO + "export"), String.valueOf(gpio));
        }
        return sysfs(GPIO + "gpio" + gpio).exists();
    }

    /** Lets everyone write the pin's direction and value files. */
    public void upgradeRootPermissionForGpio(int gpio) {
        sysfs(GPIO + "gpio" + gpio + "/direction").setWritable(true, false);
        sysfs(GPIO + "gpio" + gpio + "/value").setWritable(true, false);
    }

    /** Direction 0 is output ("out"), any other input ("in"); answers whether it was written. */
    public boolean setGpioDirection(int gpio, int direction) {
        String value = direction == 0 ? "out" : "in";
        return GPIOUtils.writeStringFileFor7(new File(GPIO + "gpio" + gpio + "/direction"), value);
    }

    public String getGpioDirection(int gpio) {
        return GPIOUtils.readGpioPG(GPIO + "gpio" + gpio + "/direction");
    }

    /** Answers whether the value was written. */
    public boolean writeGpioValue(int gpio, String value) {
        return GPIOUtils.writeStringFileFor7(new File(GPIO + "gpio" + gpio + "/value"), value);
    }
}
