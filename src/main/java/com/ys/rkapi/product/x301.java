/*
 * Singleton hardware profile built on YS that carries out each device control through one of four
 * channels: system properties read and written through Utils, sysfs files read and written through
 * GPIOUtils, shell commands, or broadcasts addressed to the package named in Constant. Several
 * property-backed switches use inverted values, so each getter must be read together with its
 * setter. Rotation changes take effect only through the reboot that follows them. HDMI, recovery
 * reboot and Ethernet MAC setting have no effect on the device.
 */
package com.ys.rkapi.product;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ys.rkapi.Constant;
import com.ys.rkapi.Utils.GPIOUtils;
import com.ys.rkapi.Utils.Utils;

import java.io.File;

public class x301  extends YS{
    /**
     * The private constructor makes this the only instance.
     */
    public static final x301 INSTANCE =new x301 ();
    private x301 (){

    }

    public static final String PROP_SWIPE_STATUSBAR_LU = "persist.sys.navbarslide";//侧滑显示底部导航栏
    public static final String PROP_STATUSBAR_STATE_LU = "persist.sys.navbarstate";//常显底部导航栏
    public static final String PROP_SWIPE_NOTIFIBAR_LU = "persist.sys.disexpandbar";//下滑下拉通知栏

    /**
     * Sysfs RTC node that getRtcPath hands back unchanged.
     */
    static final String RTC_PATH = "/sys/devices/platform/soc/ffd00000.cbus/ffd1c000.i2c/i2c-3/3-0051/rtc/rtc0/time";
    //终端自带LED灯，根据实际选择Gpio
    final static String[] LED_PATH = {
    "/sys/devices/platform/misc_power_en/led_red"
    };

    /**
     * Sysfs backlight-enable node, where "1" means on and "0" means off.
     */
    private static final String BACKLIGHT_IO_PATH = "/sys/devices/platform/backlight/bl_en";
    @Override
    public String getRtcPath() {
        return RTC_PATH;
    }

    @Override
    public String getLedPath() {
        return filterPath(LED_PATH);
    }

    @Override
    public void takeBrightness(Context context) {
        context.startActivity(new Intent("android.intent.action.SHOW_BRIGHTNESS_DIALOG"));
    }

    @Override
    public void setEthMacAddress(Context context, String macAddress) {
        // Only shows a long toast; the MAC address is not applied.
        Toast.makeText(context, "暂不支持此功能", Toast.LENGTH_LONG).show();
    }

    @Override
    public void rotateScreen(Context context, String rotation) {
        // A non-null rotation is required. Any value other than the four angles is stored as "0",
        // so "45" writes "0". Every call, valid or not, then reboots.
        if (rotation.equals("0")) {
            Utils.setValueToProp("persist.sys.displayrot", rotation);
        } else if (rotation.equals("90")) {
            Utils.setValueToProp("persist.sys.displayrot", rotation);
        } else if (rotation.equals("180")) {
            Utils.setValueToProp("persist.sys.displayrot", rotation);
        } else if (rotation.equals("270")) {
            Utils.setValueToProp("persist.sys.displayrot", rotation);
        } else {
            // 默认0度
            Utils.setValueToProp("persist.sys.displayrot", "0");
        }
        Utils.reboot(context);
    }

    @Override
    public boolean getNavBarHideState(Context context) {
        // Reports the bar hidden only when the property reads exactly "0".
        return Utils.getValueFromProp(PROP_STATUSBAR_STATE_LU).equals("0");
    }

    //底部导航侧滑显示开关
    @Override
    public boolean isSlideShowNavBarOpen() {
        return Utils.getValueFromProp(PROP_SWIPE_STATUSBAR_LU).equals("1");
    }

    @Override
    public void setSlideShowNavBar(Context context, boolean open) {
        if (!open) {
            Utils.setValueToProp(PROP_SWIPE_STATUSBAR_LU, "0");

        } else {
            Utils.setValueToProp(PROP_SWIPE_STATUSBAR_LU, "1");

        }

    }

    //下滑下拉通知栏开关
    @Override
    public boolean isSlideShowNotificationBarOpen() {
        // Inverted flag: a property value of "0" means the pull-down is open, matching the setter
        // below.
        return Utils.getValueFromProp(PROP_SWIPE_NOTIFIBAR_LU).equals("0");
    }

    @Override
    public void setSlideShowNotificationBar(Context context, boolean open) {
        if (!open) {
            // Closing writes "1" and opening writes "0", the reverse of the navigation-bar switch.
            Utils.setValueToProp(PROP_SWIPE_NOTIFIBAR_LU, "1");

        } else {
            Utils.setValueToProp(PROP_SWIPE_NOTIFIBAR_LU, "0");
        }

    }


    @Override
    public void turnOffBackLight() {
        GPIOUtils.writeStringFileFor7(new File(BACKLIGHT_IO_PATH), "0");
    }

    @Override
    public void turnOnBackLight() {
        GPIOUtils.writeStringFileFor7(new File(BACKLIGHT_IO_PATH), "1");
    }

    @Override
    public boolean isBackLightOn() {
        // Putting the constant first makes a null read return false instead of throwing.
        return "1".equals(GPIOUtils.readGpioPG(BACKLIGHT_IO_PATH));
    }

    @Override
    public void turnOnHDMI() {

    }

    @Override
    public void turnOffHDMI() {

    }

    @Override
    public boolean silentInstallApk(String apkPath) {
        // The -r flag reinstalls over an existing package. The result comes straight from
        // execFor7.
        return Utils.execFor7("pm install -r " + apkPath);
    }

    @Override
    public void changeScreenLight(Context context, int brightness) {
        // Brightness is passed unchecked as the brightValue extra.
        Intent intent = new Intent("com.ys.set_screen_bright");
        intent.putExtra("brightValue", brightness);
        intent.setPackage(Constant.YSRECEIVER_PACKAGE_NAME);
        context.sendBroadcast(intent);
    }

    @Override
    public void setSoftKeyboardHidden(boolean isHidden) {
        // Inverted flag: hiding writes "0" and showing writes "1".
        if (isHidden)
            Utils.setValueToProp("persist.sys.softkeyboard", "0");
        else
            Utils.setValueToProp("persist.sys.softkeyboard", "1");
    }

    @Override
    public void setDormantInterval(Context context, long time) {
        Intent intent = new Intent("com.ys.dormant_interval");
        intent.setPackage(Constant.YSRECEIVER_PACKAGE_NAME);
        // The interval travels as a long extra.
        intent.putExtra("time_interval", time);
        context.sendBroadcast(intent);
    }

    @Override
    public int getCPUTemperature() {
        String path = "/sys/class/thermal/thermal_zone0/temp";
        // Keeps the first five characters and integer-divides by 1000. For example, "45678" gives
        // 45. A reading shorter than five characters throws.
        return Integer.parseInt(GPIOUtils.readGpioPGForLong(path).substring(0, 5)) / 1000;
    }

    @Override
    public void setADBOpen(boolean isOpen) {
        if (isOpen) {
            // Each branch selects customer1_key by name and then writes to the write node, so the
            // two branches differ only in the value written.
            GPIOUtils.writeStringFileFor7(new File("/sys/class/unifykeys/name"), "customer1_key");
            GPIOUtils.writeStringFileFor7(new File("/sys/class/unifykeys/write"), "1");
        } else {
            GPIOUtils.writeStringFileFor7(new File("/sys/class/unifykeys/name"), "customer1_key");
            GPIOUtils.writeStringFileFor7(new File("/sys/class/unifykeys/write"), "0");
        }
    }

    @Override
    public void awaken() {

        if("1".equals(GPIOUtils.readGpioPG(BACKLIGHT_IO_PATH))) {

        }

    }

    @Override
    public void rebootRecovery(Context context) {

    }
}
