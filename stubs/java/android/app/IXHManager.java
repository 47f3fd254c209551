/*
 * Declares the XH service calls. Stub.asInterface hands back either the binder's own local
 * IXHManager or a single lazily made StandIn shared by all callers.
 */
package android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import standin.DeviceFiles;

/**
 * Stand-in for the vendor's XH system service ("XH_service") of the D8 board. No such service runs
 * here, so Stub.asInterface hands out an in-process stand-in that keeps GPIO values in
 * xh/gpio&lt;index&gt; (the user may write xh/gpio0, the presence sensor), the status bar in
 * xh/statusbar (1 shown, 0 hidden) and the power schedule in xh/power_off_on under the stand-in
 * folder, and records every other call in record.log.
 */
public interface IXHManager extends IInterface {

    void XHServiceInit() throws RemoteException;

    void XHShutDown() throws RemoteException;

    void XHSetPowerOffOnTime(String powerOffTime, String powerOnTime, boolean enable) throws RemoteException;

    void XHWatchDogEnable(boolean en) throws RemoteException;

    void XHWatchDogFeed() throws RemoteException;

    void XHReboot() throws RemoteException;

    void XHSleepOrResume(boolean power) throws RemoteException;

    void XHOpenOrCloseLCD(boolean power) throws RemoteException;

    void XHInstallOnBackground(String path, String packetName) throws RemoteException;

    int XHReadGpioValue(int index) throws RemoteException;

    void XHSetGpioValue(int index, int value) throws RemoteException;

    void XHShowOrHideStatusBar(boolean visible) throws RemoteException;

    void XHAudioOpenOrClose(boolean open, int flag) throws RemoteException;

    void XHEthernetStaticIp(String ip, String netmask, String gateway, String dns1, String dns2) throws RemoteException;

    void XHEthernetDhcpIp() throws RemoteException;

    void XHEthernetEnable(boolean enable) throws RemoteException;

    boolean XHEthernetState() throws RemoteException;

    abstract class Stub extends Binder implements IXHManager {
        private static final String DESCRIPTOR = "android.app.IXHManager";
        private static IXHManager standIn;

        /**
         * For a null binder, or one without a local IXHManager, this returns the shared StandIn.
         * An AIDL-generated Stub returns null for a null binder and wraps a remote binder in a
         * proxy.
         */
        public static synchronized IXHManager asInterface(IBinder obj) {
            if (obj != null && obj.queryLocalInterface(DESCRIPTOR) instanceof IXHManager) {
                return (IXHManager) obj.queryLocalInterface(DESCRIPTOR);
            }
            if (standIn == null) {
                standIn = new StandIn();
            }
            return standIn;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class StandIn extends Stub {
        public void XHServiceInit() { DeviceFiles.record("xh: XHServiceInit"); }
        public void XHShutDown() { DeviceFiles.record("xh: XHShutDown"); }
        public void XHSetPowerOffOnTime(String powerOffTime, String powerOnTime, boolean enable) {
            DeviceFiles.write("xh/power_off_on", powerOffTime + " " + powerOnTime + " " + enable);
        }
        public void XHWatchDogEnable(boolean en) { DeviceFiles.record("xh: XHWatchDogEnable " + en); }
        public void XHWatchDogFeed() { DeviceFiles.record("xh: XHWatchDogFeed"); }
        public void XHReboot() { DeviceFiles.record("xh: XHReboot"); }
        public void XHSleepOrResume(boolean power) { DeviceFiles.record("xh: XHSleepOrResume " + power); }
        public void XHOpenOrCloseLCD(boolean power) { DeviceFiles.record("xh: XHOpenOrCloseLCD " + power); }
        public void XHInstallOnBackground(String path, String packetName) { DeviceFiles.record("xh: XHInstallOnBackground " + path + " " + packetName); }
        public int XHReadGpioValue(int index) { return DeviceFiles.readInt("xh/gpio" + index, 0); }
        public void XHSetGpioValue(int index, int value) { DeviceFiles.write("xh/gpio" + index, String.valueOf(value)); }
        public void XHShowOrHideStatusBar(boolean visible) { DeviceFiles.write("xh/statusbar", visible ? "1" : "0"); }
        public void XHAudioOpenOrClose(boolean open, int flag) { DeviceFiles.record("xh: XHAudioOpenOrClose " + open + " " + flag); }
        public void XHEthernetStaticIp(String ip, String netmask, String gateway, String dns1, String dns2) {
            DeviceFiles.record("xh: XHEthernetStaticIp " + ip + " " + netmask + " " + gateway + " " + dns1 + " " + dns2);
        }
        public void XHEthernetDhcpIp() { DeviceFiles.record("xh: XHEthernetDhcpIp"); }
        public void XHEthernetEnable(boolean enable) { DeviceFiles.record("xh: XHEthernetEnable " + enable); }
        public boolean XHEthernetState() { return DeviceFiles.readInt("xh/ethernet", 1) == 1; }
    }
}
