/*
 * Forwards device control calls for power scheduling, watchdog, GPIO, LCD, status bar, audio and
 * Ethernet setup to the system binder service registered as XH_service. The constructor looks the
 * service up once, and each method calls the matching method on it. Each method catches
 * RemoteException and then returns nothing, -1 or false, so on void methods a caller cannot tell a
 * failed call from a successful one.
 */
package com.android.xhapimanager;

import android.app.IXHManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

public class XHApiManager{
    private static final String TAG = "XHApiManager";
    private final IXHManager mService;

    public XHApiManager() {
        Log.d(TAG, "enter XHApiManager");
        // ServiceManager.getService returns null when no service has that name, and asInterface
        // then returns null, leaving mService null for every later call.
        mService = IXHManager.Stub.asInterface(ServiceManager.getService("XH_service"));
    }
    
    public void XHServiceInit() {
        try {
            mService.XHServiceInit();
        } catch (RemoteException e) {
        }
	}

    public void XHShutDown() {
        try {
            mService.XHShutDown();
        } catch (RemoteException e) {
        }
    }

    /**
     * Both times and the enable flag are passed through as given; their format is left to the
     * service.
     */
    public void XHSetPowerOffOnTime(String PowerOffTime, String PowerOnTime, boolean PowerOffTimeen)  {
        try {
            mService.XHSetPowerOffOnTime(PowerOffTime, PowerOnTime, PowerOffTimeen);
        } catch (RemoteException e) {
        }
    }

    public void XHWatchDogEnable(boolean en) {
        try {
            mService.XHWatchDogEnable(en);
        } catch (RemoteException e) {
        }
    }

    public void XHWatchDogFeed() {
        try {
            mService.XHWatchDogFeed();
        } catch (RemoteException e) {
        }
    }

    public void XHReboot(){
        try {
            mService.XHReboot();
        } catch (RemoteException e) {
        }
    }

    public void XHSleepOrResume(boolean power) {
        try {
            mService.XHSleepOrResume(power);
        } catch (RemoteException e) {
        }
    }

    public void XHOpenOrCloseLCD(boolean power) {
        try {
            mService.XHOpenOrCloseLCD(power);
        } catch (RemoteException e) {
        }
    }

    public void XHInstallOnBackground(String path,String packetName) {
        try {
            mService.XHInstallOnBackground(path, packetName);
        } catch (RemoteException e) {
        }
    }

    public int XHReadGpioValue(int index) {
        try {
           return mService.XHReadGpioValue(index);
        } catch (RemoteException e) {
			// -1 signals a failed call; otherwise the service's own return value reaches the
			// caller unchanged.
			return -1;
        }
    }

    public void XHSetGpioValue(int index, int value) {
        try {
            mService.XHSetGpioValue(index, value);
        } catch (RemoteException e) {
        }
    }

    public void XHShowOrHideStatusBar(boolean visible) {
        try {
            mService.XHShowOrHideStatusBar(visible);
        } catch (RemoteException e) {
        }
    }

    public void XHAudioOpenOrClose(boolean open, int flag){
        try {
            mService.XHAudioOpenOrClose(open, flag);
        } catch (RemoteException e) {
        }
    }
         

     /**
      * All five strings are passed unchanged; no format check happens here.
      */
     public  void XHEthernetStaticIp(String ip, String netmask, String gateway, String dns1, String dns2) {
         try {
             mService.XHEthernetStaticIp(ip, netmask, gateway, dns1, dns2);
         } catch (RemoteException e) {
         }
     }

     public  void XHEthernetDhcpIp() {
         try {
             mService.XHEthernetDhcpIp();
         } catch (RemoteException e) {
         }
     }

     public  void XHEthernetEnable(boolean enable) {
		try {
			mService.XHEthernetEnable(enable);
		} catch (RemoteException e) {
		}
	}

     public boolean XHEthernetState() {
         try {
             return mService.XHEthernetState();
         } catch (RemoteException e) {
			 // false is returned both when the call fails and when the service reports false.
			 return false;
         }
     }

}
