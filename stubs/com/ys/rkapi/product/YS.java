// Replacement for the device SDK's product base class: the device functions each product implements, and the
// lookup of the first existing sysfs path (under the folder the "ys.sysfs.root" system property names).
package com.ys.rkapi.product;

import android.content.Context;

import com.ys.rkapi.Utils.GPIOUtils;

public abstract class YS {
    public abstract String getRtcPath();
    public abstract String getLedPath();
    public abstract void takeBrightness(Context context);
    public abstract void setEthMacAddress(Context context, String macAddress);
    public abstract void rotateScreen(Context context, String rotation);
    public abstract boolean getNavBarHideState(Context context);
    public abstract boolean isSlideShowNavBarOpen();
    public abstract void setSlideShowNavBar(Context context, boolean open);
    public abstract boolean isSlideShowNotificationBarOpen();
    public abstract void setSlideShowNotificationBar(Context context, boolean open);
    public abstract void turnOffBackLight();
    public abstract void turnOnBackLight();
    public abstract boolean isBackLightOn();
    public abstract void turnOnHDMI();
    public abstract void turnOffHDMI();
    public abstract boolean silentInstallApk(String apkPath);
    public abstract void changeScreenLight(Context context, int brightness);
    public abstract void setSoftKeyboardHidden(boolean isHidden);
    public abstract void setDormantInterval(Context context, long time);
    public abstract int getCPUTemperature();
    public abstract void setADBOpen(boolean isOpen);
    public abstract void awaken();
    public abstract void rebootRecovery(Context context);

    /** The first of the paths that exists, or null when none does. */
    protected String filterPath(String[] paths) {
        for (String path : paths) {
            if (GPIOUtils.sysfs(path).exists()) {
                return path;
            }
        }
        return null;
    }
}
