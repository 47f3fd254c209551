/*
 * Maps one set of device actions (fill light, door relay, colored LEDs, scheduled power, status
 * bar, infrared detection service) onto whichever board model the app runs on. init must run
 * first. It stores the Context and picks selectEnum by matching Build.MODEL against an XML device
 * list, then against the DeviceEnum models. It also writes camera orientation and preview-size
 * constants for the matched model. Later methods switch on selectEnum, call that model's vendor
 * API and do nothing for models without a case. Door and colored-LED work runs on a shared cached
 * thread pool, and the colored-LED tasks lock the singleton while updating isOpenWhiteLight.
 */
package com.dormenix.edus.device;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.xhapimanager.XHApiManager;
import com.common.pos.api.util.PosUtil;
import com.dormenix.edus.device.entity.DeviceBean;
import com.dormenix.edus.device.entity.DeviceConstants;
import com.dormenix.edus.device.entity.DeviceEnum;
import com.dormenix.edus.device.entity.TbLedColor;
import com.dormenix.edus.device.infrared.BjInfraredService;
import com.dormenix.edus.device.infrared.CtvsInfraredService;
import com.dormenix.edus.device.infrared.TbInfraredService;
import com.dormenix.edus.device.infrared.WsjInfraredService;
import com.dormenix.edus.device.util.AlarmDeviceUtils;
import com.dormenix.edus.device.util.BjUtils;
import com.dormenix.edus.device.util.DateUtils;
import com.dormenix.edus.device.util.PreferenceUtil;
import com.dormenix.edus.device.util.Tb2LedUtils;
import com.dormenix.edus.device.util.XmlUtils;
import com.dormenix.parameter.util.LogUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceUtils {

    /**
     * Intent of the infrared service last started; it stays null until startInfraredService
     * matches D8, A8, C8 or E8, and stopInfraredService uses it.
     */
    private Intent infraredService;
    private Context context;

    private static DeviceUtils ourInstance;
    private Intent intent;
    /**
     * Door and colored-LED tasks run here so hardware calls don't block the caller; a cached pool
     * may run queued tasks on separate threads at once, so the order in which they finish is not
     * fixed.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Model chosen by getSelectDevice; it is null before init or when nothing has matched, and the
     * hardware methods return early on null.
     */
    private DeviceEnum selectEnum;
    private String deviceModel;
    /**
     * Written only by init; true for D8, A8, C8, E8 and TV.
     */
    private boolean supportDevice;

    /**
     * Whether the A8 white LED was the last color turned on; openWhiteColorLed skips while it is
     * true, and the green and red methods set it back to false.
     */
    private boolean isOpenWhiteLight = false;
    /**
     * Upper bound for adjustLed, so accepted values run from 0 to 255 inclusive.
     */
    private static final int maxLedValue = 255;

    private DeviceUtils() {}

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DeviceUtils getInstance() {
        if (ourInstance == null) {
            synchronized (DeviceUtils.class) {
                if (ourInstance == null) {
                    ourInstance = new DeviceUtils();
                }
            }
        }
        return ourInstance;
    }

    /**
     * get serial number
     */
    public static String getSerialNumber() {
        // Any exception is logged and the method returns the empty string; on API 28 and later,
        // Build.getSerial throws a SecurityException without the phone-state permission.
        String serial = "";
        try {
            // Source depends on API level: getSerial from 28, the SERIAL field on 25 to 27, and
            // the ro.serialno system property read by reflection at 24 and below.
            if (Build.VERSION.SDK_INT >= 28) {
                serial = Build.getSerial();
            } else if (Build.VERSION.SDK_INT > 24) {
                serial = Build.SERIAL;
            } else {
                Class c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serial = (String) get.invoke(c, "ro.serialno");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("e", "读取设备序列号异常：" + e.toString());
            serial = "";
        }

        return serial;
    }

    public boolean init(Context context) {
        LogUtil.i("[Device]", "主板=" + Build.BOARD + "\n 系统程序版本号=" + Build.BOOTLOADER + "\n 系统定制商：" + Build.BRAND + "\n 设备参数=" + Build.DEVICE +
                 "\n 显示屏参数=" + Build.DISPLAY + "\n 硬件名称=" + Build.HARDWARE + "\n 硬件制造商=" + Build.MANUFACTURER + "\n 版本=" + Build.MODEL + "\n 整个产品的名称=" + Build.PRODUCT + "\n 设备SN=" + getSerialNumber() + "\n SDK版本=" + Build.VERSION.SDK + "\n TIME:" + Build.TIME);

        this.context = context;
        // Reset before matching so the return value reflects this call's model rather than a
        // previous one.
        supportDevice = false;
        deviceModel = android.os.Build.MODEL;
            this.getSelectDevice();


        if (selectEnum == null) {
            LogUtil.i(DeviceUtils.class, "[Device]: Device is not support!");
            return supportDevice;
        }
        // D8 uses an 848x480 preview and A8, C8 and E8 use 640x480, all with recognize orientation
        // 90 and display orientation 270; TV only marks support and leaves the camera constants
        // untouched.
        switch (selectEnum) {
            case D8:
                DeviceConstants.RECOGNIZE_ORIENTATION = 90;
                DeviceConstants.CAMERA_DISPLAY_ORIENTATION = 270;
                DeviceConstants.CAMERA_PREVIEW_WIDTH = 848;
                DeviceConstants.CAMERA_PREVIEW_HEIGHT = 480;
                supportDevice = true;
                break;
            case A8:
                DeviceConstants.RECOGNIZE_ORIENTATION = 90;
                DeviceConstants.CAMERA_DISPLAY_ORIENTATION = 270;
                DeviceConstants.CAMERA_PREVIEW_WIDTH = 640;
                DeviceConstants.CAMERA_PREVIEW_HEIGHT = 480;
                supportDevice = true;
                break;
            case C8:
                DeviceConstants.RECOGNIZE_ORIENTATION = 90;
                DeviceConstants.CAMERA_DISPLAY_ORIENTATION = 270;
                DeviceConstants.CAMERA_PREVIEW_WIDTH = 640;
                DeviceConstants.CAMERA_PREVIEW_HEIGHT = 480;
                supportDevice = true;
                break;
            case E8:
                DeviceConstants.RECOGNIZE_ORIENTATION = 90;
                DeviceConstants.CAMERA_DISPLAY_ORIENTATION = 270;
                DeviceConstants.CAMERA_PREVIEW_WIDTH = 640;
                DeviceConstants.CAMERA_PREVIEW_HEIGHT = 480;
                supportDevice = true;
                break;
            case TV:
                supportDevice = true;
                break;
            default:
                LogUtil.i(DeviceUtils.class, "[Device]: Device is not support!");
                supportDevice = false;
                break;
        }
        return supportDevice;
    }

    public DeviceEnum getDeviceModel() {
        return selectEnum;
    }

    /**
     * 根据手机型号判断是哪一款设备
     */
    private void getSelectDevice() {
        // The loop doesn't break, so when several XML entries list the same model, the last
        // entry's tag wins.
        List<DeviceBean> list = XmlUtils.readXml();
        String tag = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                DeviceBean bean = list.get(i);
                if (bean == null) {
                    continue;
                }
                if (TextUtils.equals(bean.getDevice(), deviceModel)) {
                    tag = bean.getTag();
                }
            }
        }
        // With a tag, selectEnum becomes the constant whose name equals the tag, so an XML entry
        // giving tag "C8" selects C8 whatever model C8 declares; without one, it becomes the
        // constant whose model equals Build.MODEL. The last match in declaration order wins, and
        // when nothing matches, selectEnum keeps its earlier value.
        for (DeviceEnum deviceEnum : DeviceEnum.values()) {
            // XML文件中有定义机型的情况
            if (!TextUtils.isEmpty(tag)) {
                if (TextUtils.equals(tag, deviceEnum.name())) {
                    selectEnum = deviceEnum;
                }
            } else {
                if (TextUtils.equals(deviceModel, deviceEnum.getDeviceModel())) {
                    selectEnum = deviceEnum;
                }
            }
        }
    }

    /**
     * start infrared detection service
     */
    public void startInfraredService() {
        // Requires a successful init; otherwise the method logs and shows a short toast using the
        // stored context.
        if (!supportDevice) {
            LogUtil.i(DeviceUtils.class, "[Device]: Device is not support!");
            Toast.makeText(context, "Device is not support!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectEnum == null) {
            return;
        }

        // TV and other models have no case, so no service starts and infraredService keeps
        // whatever it held before.
        switch (selectEnum) {
            case D8:
                infraredService = new Intent(context, WsjInfraredService.class);
                context.startService(infraredService);
                break;

            case A8:
                infraredService = new Intent(context, TbInfraredService.class);
                context.startService(infraredService);
                break;
            case C8:
                infraredService = new Intent(context, BjInfraredService.class);
                context.startService(infraredService);
                break;
            case E8:
                infraredService = new Intent(context, CtvsInfraredService.class);
                context.startService(infraredService);
                break;
        }
    }

    /**
     * Stops only the service from the most recent start; a second start replaced the stored
     * intent.
     */
    public void stopInfraredService() {
        if (infraredService != null) {
            context.stopService(infraredService);
        }
    }

    public void openLed() {
        if (selectEnum == null) {
            return;
        }
        switch (selectEnum) {
            case D8:
                // D8 drives the fill light through GPIO 3, writing 1 to turn it on and 0 to turn
                // it off in closeLed.
                new XHApiManager().XHSetGpioValue(3, 1);
                break;
            case A8:
                Tb2LedUtils.openLed();
                break;
            case C8:
                BjUtils.getInstance().openLed();
                break;
            default:
                break;
        }
    }

    public void closeLed() {
        if (selectEnum == null) {
            return;
        }
        switch (selectEnum) {
            case D8:
                new XHApiManager().XHSetGpioValue(3, 0);
                break;
            case A8:
                Tb2LedUtils.closeLed();
                break;
            case C8:
                BjUtils.getInstance().closeLed();
                break;
            default:
                break;
        }
    }

    public void adjustLed(int value) {
        // Range is checked before the model, so 128 goes through, while -1 or 300 returns at once;
        // only A8 and C8 change brightness, and D8 and other models ignore the call.
        if (value < 0 || value > maxLedValue) {
            return;
        }
        if (selectEnum == null) {
            return;
        }
        switch (selectEnum) {
            case A8:
                Tb2LedUtils.adjustLed(value);
                break;
            case C8:
                BjUtils.getInstance().adjustLed(value);
                break;
            default:
                break;
        }
    }

    public void openDoor() {
        if (selectEnum == null) {
            return;
        }
        // The switch reads selectEnum when the task runs, not when it is queued. D8 opens the door
        // with GPIO 2 set to 1, A8 with relay power 1, and C8 through BjUtils; closeDoor writes 0
        // the same way.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                switch (selectEnum) {
                    case D8:
                        new XHApiManager().XHSetGpioValue(2, 1);
                        break;
                    case A8:
                        PosUtil.setRelayPower(1);
                        break;
                    case C8:
                        BjUtils.getInstance().openDoor();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void closeDoor() {
        if (selectEnum == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                switch (selectEnum) {
                    case D8:
                        new XHApiManager().XHSetGpioValue(2, 0);
                        break;
                    case A8:
                        PosUtil.setRelayPower(0);
                        break;
                    case C8:
                        BjUtils.getInstance().closeDoor();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setShutDownTime(String padOnTime, String padRebootTime) {
        if (selectEnum == null) {
            return;
        }
        // Both times are saved before the switch, so they are stored even on models that schedule
        // nothing.
        PreferenceUtil.setPadOnTime(context, padOnTime);
        PreferenceUtil.setPadOffTime(context, padRebootTime);
        switch (selectEnum) {
            case D8:
                // D8 hands the board a power-off time derived from padRebootTime and a power-on
                // time derived from both values.
                String openTime = DateUtils.getPadOnTime(padOnTime, padRebootTime);
                String closeTime = DateUtils.getPadOffTime(padRebootTime);
                LogUtil.i(DeviceUtils.class, "[Device]: 设置开关机时间：\npadOnTime=" + openTime + " padOffTime=" + closeTime);
                new XHApiManager().XHSetPowerOffOnTime(closeTime, openTime, true);
                break;
            case A8:
            case C8:
            case E8:
                LogUtil.i(DeviceUtils.class, "[Device]: 设置自动重启时间：\n padRebootTime= " + padRebootTime);
                // A8, C8 and E8 schedule a reboot alarm at padRebootTime; padOnTime is only saved
                // to preferences.
                AlarmDeviceUtils.getInstance().alarmReboot(context, padRebootTime);
                break;
            default:
                break;
        }
    }

    public void openColorLed(@TbLedColor int color) {
        if (selectEnum == null) {
            return;
        }
        switch (selectEnum) {
            case A8:
                // Only A8 acts: it first writes 0 to channels 62, 60 and 61 (the values the green,
                // white and red methods pass), then writes 1 to the requested channel, so at most
                // one color stays lit.
                PosUtil.setColorLed(0, 62);
                PosUtil.setColorLed(0, 60);
                PosUtil.setColorLed(0, 61);
                PosUtil.setColorLed(1, color);
                break;
        }
    }

    public void closeColorLed() {
        if (selectEnum == null) {
            return;
        }
        switch (selectEnum) {
            case A8:
                // Same clearing sequence without lighting anything; isOpenWhiteLight is left as it
                // was.
                PosUtil.setColorLed(0, 62);
                PosUtil.setColorLed(0, 60);
                PosUtil.setColorLed(0, 61);
                break;
        }
    }

    public void openWhiteColorLed() {
        if (selectEnum == null) {
            return;
        }
        switch (selectEnum) {
            case A8:
                // The flag becomes true only after the task runs, so white is queued only while
                // the flag says white is not already on.
                if (!isOpenWhiteLight) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (DeviceUtils.this) {
                                openColorLed(60);
                                isOpenWhiteLight = true;
                            }
                        }
                    });
                }
                break;
        }
    }

    public void openGreenColorLed() {
        if (selectEnum == null) {
            return;
        }
        switch (selectEnum) {
            case A8:
                // Always queued; clearing the flag lets the next openWhiteColorLed call switch
                // back to white.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DeviceUtils.this) {
                            openColorLed(62);
                            isOpenWhiteLight = false;
                        }
                    }
                });
                break;
        }
    }

    public void openRedColorLed() {
        if (selectEnum == null) {
            return;
        }
        switch (selectEnum) {
            case A8:
                // Same pattern as green on channel 61, also clearing the white flag.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DeviceUtils.this) {
                            openColorLed(61);
                            isOpenWhiteLight = false;
                        }
                    }
                });
                break;
        }
    }

    /**
     * 设置系统状态栏和导航栏显示
     * 1.显示 其他.隐藏
     */
    public void setStatusBar(int display) {
        if (selectEnum == null) {
            return;
        }
        // Any value other than 1 hides the bars, so 0 and 2 both hide. D8 passes a boolean to the
        // vendor API.
        switch (selectEnum) {
            case D8:
                new XHApiManager().XHShowOrHideStatusBar(display == 1);
                break;
            case A8:
            case E8:
                // A8 and E8 send two broadcasts, the navigation-bar action first and then the
                // status-bar action, both picked by the same display value.
                String statusBarStr = display == 1 ? "com.android.systemui.statusbar.phone.statusopen" : "com.android.systemui.statusbar.phone.statusclose";
                String navigationStr = display == 1 ? "com.android.internal.policy.impl.showNavigationBar" : "com.android.internal.policy.impl.hideNavigationBar";
                intent = new Intent(navigationStr);
                context.sendBroadcast(intent);
                intent = new Intent(statusBarStr);
                context.sendBroadcast(intent);
                break;
            case C8:
                // C8 sends one broadcast and passes the raw int under the extra key spelled
                // "dispaly", so a receiver has to read that exact key.
                intent = new Intent("com.navibardisplay");
                intent.putExtra("dispaly", display);
                context.sendBroadcast(intent);
                break;
            default:
                break;
        }

    }
}
