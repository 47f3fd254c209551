package com.common.thermalimage2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;
import app.image.Ch34xDriver;
import com.common.otherutils.KalMan;
import com.common.vendorutil.VendorUtil;
import com.telpo.tps550.api.serial.Serial;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Timer;

/**
 * Drives several thermal sensor modules over serial, RS485, USB bulk or a CH34x multiport bridge.
 * The path is chosen by deviceType and the altModuleA, altModuleB and checkExtended flags. Each
 * request clears busy2 and holds cancelled true while it talks to the module.
 */
public class ThermalImageUtil2 {

	public static Ch34xDriver multiport;

	public static final byte[] CMD_FRAME_REQ_3;
	public static final byte[] CMD_SHUTTER;
	public static final byte[] CMD_CALIBRATE;

	public OutputStream outputStream;
	public Serial secondSerialPort;
	public InputStream inputStream2;
	public SerialReadThread readThread;
	public boolean enabled=true;
	public boolean busy2=false;
	public boolean cancelled=false;
	public boolean altModuleA=false;
	public boolean altModuleB=false;
	public boolean checkExtended=false;
	public boolean largePerspectiveModule=false;
	public boolean autoRead = true;
	public boolean compensationEnabled=false;
	public float[] calibrationData = null;
	public float ambientTemp=0;
	public int emissivityIndex=0;
	public int columnCount=0;
	public float lastTemperature=0;
	public String modelName="";
	public IntentFilter receiverFilter=null;
	public QualcommVendorReceiver vendorReceiver=null;
	public byte[] rawFrame = null;
	public boolean receiveComplete = false;
	public UsbDevice usbDevice = null;
	public UsbManager usbManager= null;
	public boolean distanceEnabled=true;
	public byte[] frameCommand = null;
	public int commandType = -1;
	public int deviceType = -1;
	@Deprecated
	public String environmentRecordPath = "/sdcard/ThermalImage/environmentTemRecord614.txt";
	@Deprecated
	public String scaleRecordPath="/sdcard/ThermalImage/temScaleRecord.txt";
	public Context context;
	public boolean rs485Enabled;
	public KalMan kalmanFilter;
	public Timer selfReadTimer;

	public String getFactor() throws Exception {
		if (!distanceEnabled){
			return null;
		}
		String factor = null;
		Log.d("tamm","getFactor start");
		long t1 = System.currentTimeMillis();
		// wait until a previous request has released the port
		while (busy2 && System.currentTimeMillis()-t1<2000);
		Log.d("tamm","getFactor after wait");
		// The wait gives up after 2 s and takes the port anyway. cancelled stays true until the
		// exchange below finishes.
		busy2 = false;
		cancelled = true;
		boolean result;
		if (deviceType==2 || deviceType==7){
			result = sendSerialCommand(8, 0f);
		}else if (deviceType==3 || checkExtended){
			result = sendSerialCommand(6, 0f);
		}else if (altModuleA || altModuleB){
			result = sendCommandAndReceive(6, 0f);
		}else{
			// Modules matching none of these branches get no request, so the method returns null.
			result = false;
		}
		cancelled = false;
		if (result){
			if (deviceType==2 || deviceType==7){
				factor = "" + Tools2.hexToFloat(Tools2.toHexString(Arrays.copyOfRange(rawFrame, 2, 6)));
			}else if (deviceType==3 || altModuleA || checkExtended || altModuleB){
				String hexStr = Tools2.toHexString(Arrays.copyOfRange(rawFrame, 8, 10));
				// little-endian value in thousandths
				int value = Integer.valueOf(hexStr.substring(2,4)+hexStr.substring(0,2), 16);
				// Worked example: bytes E8 03 at offsets 8–9 give 0x03E8 = 1000, which produces
				// "1.0".
				factor = value/1000 + "." + value%1000;
			}
		}
		return factor;
	}

	public int getFirmwareVersion(){
		if (deviceType==24){
			return getMelexis_Telpo_Serial_Version();
		}
		return getMelexis_Telpo_Usb_Version();
	}

	/**
	 * Returns the decoded matrix, or null when disabled, for type 12, or when no complete frame
	 * arrived in time.
	 */
	public float[][] getFrameBitmap(){
		if (enabled && deviceType != 12){
			Log.d("tamm","getDataAndBitmap start");
			long t1 = System.currentTimeMillis();
			while (busy2 && System.currentTimeMillis()-t1<2000);
			Log.d("tamm","getDataAndBitmap after wait ["+(System.currentTimeMillis()-t1)+"]");
			busy2 = false;
			cancelled = true;
			int timeout;
			// Receive timeout in ms: 300 for types 2 and 7, 260 over RS485, 200 for type 17,
			// otherwise 2000.
			if (deviceType != 7 && deviceType != 2){
				if (rs485Enabled){
					timeout = 260;
				}else if (deviceType == 17){
					timeout = 200;
				}else{
					timeout = 2000;
				}
			}else{
				timeout = 300;
			}
			if (isRequestMode()){
				prepareRequest();
				sendCommand(frameCommand, 1);
				long ts = System.currentTimeMillis();
				while (System.currentTimeMillis()-ts < timeout){
					if (checkExtended){
						byte[] frame = rawFrame;
						// For checkExtended modules, a first byte other than -2 also ends the
						// wait, even before receiveComplete is set.
						if (frame != null && frame[0] != -2){
							break;
						}
					}
					if (receiveComplete){
						break;
					}
				}
				if (rs485Enabled){
					setRs485StatusJNI(1);
					if (rawFrame != null){
						if (rawFrame.length>=2055 && rawFrame[0]==225){
							receiveComplete = true;
						}else if (rawFrame.length>2000){
							// pad a short frame at the front up to the full 2055 bytes
							if (rawFrame.length<2055){
								// Worked example: a 2050-byte frame gets 5 bytes of value 11 in
								// front, making 2055.
								byte[] padding = new byte[2055-rawFrame.length];
								for (int k=0;k<padding.length;k++){
									padding[k] = 11;
								}
								rawFrame = Tools2.merge(padding, rawFrame);
							}
							receiveComplete = true;
						}
					}
				}
				// The request-mode port is closed after every frame and reopened by prepareRequest
				// on the next call.
				closeConnections();
			}else if (!altModuleA && !altModuleB){
				if (deviceType == 5){
					readUsbFrame(5);
				}else if (deviceType == 6){
					readUsbFrame(6);
				}else if (deviceType == 17){
					startFrameRequest();
					long ts = System.currentTimeMillis();
					do {
						if (System.currentTimeMillis()-ts >= timeout){
							break;
						}
						delay(50);
					} while (!receiveComplete);
				}
			}else{
				requestFrame(1);
			}
			Log.d("tagg","getFrameBitmap >> get data complete time["+(System.currentTimeMillis()-t1)+"]");
			cancelled = false;
			if (!receiveComplete){
				if (rawFrame != null){
					Log.d("tagg","getFrameBitmap >> !receiveComplete , length["+rawFrame.length+"]");
				}
				return null;
			}
			// Compensation data is loaded lazily, once, before the first decode that needs it. It
			// stays off if the vendor model does not match deviceType.
			if (needsCompensation() && !compensationEnabled){
				loadVendorCompensate();
			}
			float[][] matrix = decodeFrame(rawFrame);
			Tools2.printTwoArray(matrix, deviceType, 0, 0);
			Log.d("tagg","getFrameBitmap >> return time["+(System.currentTimeMillis()-t1)+"]");
			return matrix;
		}
		return null;
	}

	public float[][] getLargePerspectiveData() throws Exception {
		if (!largePerspectiveModule){
			throw new Exception("not telpo large perspective module");
		}
		float[][] matrix = null;
		try {
			if (requestFrame(1)){
				matrix = decodeFrame(rawFrame);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return matrix;
	}

	public int getMelexis_Telpo_Serial_Version(){
		if (!distanceEnabled){
			return 0;
		}
		Log.d("tamm","getMelexis_Telpo_Serial_Version start");
		long t1 = System.currentTimeMillis();
		while (busy2 && System.currentTimeMillis()-t1<2000);
		Log.d("tamm","getMelexis_Telpo_Serial_Version after wait");
		busy2 = false;
		cancelled = true;
		if (deviceType==24){
			prepareRequest();
			sendCommand(CMD_CALIBRATE, 11);
			long ts = System.currentTimeMillis();
			while( (System.currentTimeMillis() -ts < 200) && !receiveComplete);
			closeConnections();
			delay(20);
		}
		cancelled = false;
		if (receiveComplete && rawFrame != null && rawFrame.length == 11){
			String versionStr = Tools2.toHexString(Arrays.copyOfRange(rawFrame, 8, 10));
			// Minor byte at offset 8, major at offset 9. Worked example: bytes 05 01 give 1*100 +
			// 5 = 105.
			return Integer.valueOf(versionStr.substring(2,4), 16)*100 + Integer.valueOf(versionStr.substring(0,2), 16);
		}else return 0;
	}

	public byte getMelexis_Telpo_USB_ModelType(){
		if (!distanceEnabled){
			return 0;
		}
		// Any failure, a missing connection or a reply that is not exactly 10 bytes yields 0. Byte
		// 8 of the reply is the type.
		requestUsbPermission(context);
		final byte[] USBcmd = CMD_SHUTTER;
		byte[] response = null;
		byte type;
		try {
		    UsbInterface usbInterface = usbDevice.getInterface(0);
		    UsbEndpoint usbEndpoint = usbInterface.getEndpoint(0);
		    UsbEndpoint usbEndpointOut = usbInterface.getEndpoint(1);
			UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
			if (connection != null) {
				connection.claimInterface(usbInterface,true);
				connection.bulkTransfer(usbEndpointOut,USBcmd, USBcmd.length,1000);
				byte[] usbReceiveBuff = new byte[64];
				int ret = connection.bulkTransfer(usbEndpoint,usbReceiveBuff, usbReceiveBuff.length,300);
				// The connection is closed before parsing, so each call opens and claims interface
				// 0 afresh.
				connection.close();
				if (ret > 0){
					response = Arrays.copyOfRange(usbReceiveBuff, 0, ret);
				}
				Log.d("tauu","getMelexis_Telpo_USB_ModelType ret["+ret+"] usb receive["+Tools2.toHexString(response)+"]");
				if (response != null && response.length == 10){
					type = response[8];
				}else{
					type = 0;
				}
			}else{
				type = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			type = 0;
		}
		Log.d("tauu","getMelexis_Telpo_USB_ModelType type["+Tools2.toHexString(new byte[]{type})+"]");
		return type;
	}

	public int getMelexis_Telpo_Usb_Version(){
		if (!distanceEnabled){
			return 0;
		}
		requestFrame(11);
		if (rawFrame != null){
			String versionStr = Tools2.toHexString(Arrays.copyOfRange(rawFrame, 8, 10));
			return Integer.valueOf(versionStr.substring(2,4), 16)*100 + Integer.valueOf(versionStr.substring(0,2), 16);
		}else return 0;
	}

    /**
     * 适用于TPS980Q/TPS970/F10
     * @return
     */
    public float getQualcommVendorCompensate(String path){
    	// 999 is the "not available" marker. It is kept when the file is absent or empty, or its
    	// content is not a number.
    	float compensate = 999f;
	    try {
		    String compenseteTemp = Tools2.getTemRecord(path);
		    if (compenseteTemp != null && !"".equals(compenseteTemp)){
			    compensate = Float.valueOf(compenseteTemp);
			    if (path.equals("/sdcard/ThermalImage/thermalModel.txt")){
				    Log.d("tabb", "qualcomm thermal model[" + compensate + "]");
			    }
			    else if (path.equals("/sdcard/ThermalImage/thermalCompensate.txt")){
				    Log.d("tabb", "qualcomm thermal compensate[" + compensate + "]");
			    }
		    }
 	    } catch (Exception e) {
		    e.printStackTrace();
	    }
	    return compensate;
    }

	/**
     * RK平台：通过系统接口读取
	 * @param vendorIndex
	 * @return
	 */
	public String getRKvendorCompensate(int vendorIndex){
		if ("TPS967".equals(modelName) || "TPS469".equals(modelName)){
			return VendorUtil.readVendorStorage();
		}
		String qualcommVendor = null;
		int charIndex = 0;
    	int loop = 0;
    	// At most three reads, 5 ms apart, while the slot is null, empty or "null"/"NULL". The
    	// first other value ends the loop. If it holds a character above 0x7F, it is dropped
    	// without a further read.
    	while (loop<3){
    		qualcommVendor = readModuleCompensate(vendorIndex);
    		if (qualcommVendor != null) {
    			if (!qualcommVendor.equals("null") && !qualcommVendor.equals("NULL") && !qualcommVendor.equals("")) {
    				// discard values that contain non-ASCII characters
    				for (; charIndex < qualcommVendor.length(); charIndex++){
    					char ch = qualcommVendor.charAt(charIndex);
    					if (ch < '\0' || ch > '\u007f'){
    						delay(5);
    						qualcommVendor = null;
    						break;
    					}
    				}
    				break;
    			}
    			else{
    				qualcommVendor = null;
				    delay(5);
			    }
		    }
    		else{
			    delay(5);
		    }
    		loop++;
    	}

		// Slot 18 falls back to the deviceType and slot 19 to "0", so these two slots never return
		// null.
		if (vendorIndex==18 && qualcommVendor==null) qualcommVendor = deviceType+"";
		if (vendorIndex==19 && qualcommVendor==null) qualcommVendor="0";
		return qualcommVendor;
	}

    public String getVendorCompensate(int vendorIndex){
        if ("TPS967".equals(modelName)|"TPS469".equals(modelName)){
            return VendorUtil.readVendorStorage();
        }
        return getRKvendorCompensate(vendorIndex);
    }

	public final float readSerialValue(){
		// Opens at 115200 and polls every 20 ms for up to 200 ms. Returns -1 when no complete
		// reply arrives.
		openSerialPort(115200);
		sendCommand(CMD_FRAME_REQ_3, 4);
		long t1 = System.currentTimeMillis();
		while (System.currentTimeMillis()-t1 < 200){
			delay(20);
			if (receiveComplete){
				break;
			}
		}
		closeConnections();
		delay(20);
		if (receiveComplete){
			return parseValue(rawFrame);
		}
		return -1f;
	}

	public final byte getTelpoHeimannSerialType(){
		openSerialPort(115200);
		byte type = 0;
		for (int count=0;count<3;count++){
			Log.d("tagg","getTelpoHeimannSerialType count["+count+"]");
			try {
				if (outputStream != null){
					// Clearing rawFrame and receiveComplete before each write means a reply
					// counted below belongs to this attempt. Up to three attempts of 50 ms each.
					rawFrame = null;
					commandType = 17;
					receiveComplete = false;
					outputStream.write(CMD_SHUTTER);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			long t1 = System.currentTimeMillis();
			while (System.currentTimeMillis()-t1 < 50){
				delay(5);
				if (receiveComplete){
					break;
				}
			}
			if (receiveComplete){
				break;
			}
		}
		closeConnections();
		if (receiveComplete){
			byte[] frame = rawFrame;
			if (frame != null && frame.length == 10){
				type = frame[8];
			}
		}
		return type;
	}

	public final float readTemScale(){
		String scale = Tools2.getTemRecord(scaleRecordPath);
		// A missing or empty record means a scale of 1.0.
		return scale != null && !"".equals(scale) ? Float.valueOf(scale) : 1.0f;
	}

	public final void loadVendorCompensate(){
		if ("TPS980Q".equals(modelName) || "TPS970".equals(modelName) || "F10".equals(modelName)
				|| "D2".equals(modelName) || "TPS950".equals(modelName)){
			Intent intent = new Intent("com.android.intent.getNv2498");
			context.sendBroadcast(intent);
			Log.d("tabb","send broadcast");
			float qModel = getQualcommVendorCompensate("/sdcard/ThermalImage/thermalModel.txt");
			float qCompensate = getQualcommVendorCompensate("/sdcard/ThermalImage/thermalCompensate.txt");
			// Both files must hold a number, and the stored model must equal deviceType, before
			// compensation is enabled.
			if (qModel!=999f && qCompensate!=999f && (int)qModel == deviceType){
				compensationEnabled = true;
				calibrationData = new float[2];
				calibrationData[0] = qModel;
				calibrationData[1] = qCompensate;
			}
		}

		else if ("TPS967".equals(modelName) || "TPS469".equals(modelName)){
			// compensationEnabled is set before parsing. Only a model mismatch clears it here.
			calibrationData = new float[2];
			compensationEnabled = true;
			try {
				String str = VendorUtil.readVendorStorage();
				Log.d("tagg","967 vendorInfo["+str+"]");
				String[] strings;
				if (str!=null){
					strings = str.split("_");
					if (strings!=null && strings.length>=3){
						calibrationData[0] = Integer.valueOf(strings[0]);
						calibrationData[1] = Float.valueOf(strings[1]);
						if (calibrationData[0] != deviceType) compensationEnabled = false;
						Log.d("tagg", "967 vendorInfo [0]="+strings[0]+" [1]="+strings[1]+" [2]="+strings[2]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else{

			// Because slots 18 and 19 have defaults, this branch runs even when nothing is stored.
			// The model then equals deviceType and the offset is 0, or 0.9 for type 11.
			String vendorModel = getRKvendorCompensate(18);
		    String vendorCompensate = getRKvendorCompensate(19);
		    Log.d("tagg", "vendorModel String["+vendorModel+"]");
		    Log.d("tagg", "vendorCompensate String["+vendorCompensate+"]");
		    if (vendorModel != null && vendorCompensate != null){
			    int vendorInt = 999;
				float vendorFloat = 999;
				try {
					vendorInt = Integer.valueOf(vendorModel);
					vendorFloat = Float.valueOf(vendorCompensate);
					// Offsets beyond ±2 are treated as 0. For example, "2.5" becomes 0, while
					// "-1.2" is kept.
					if (Math.abs(vendorFloat)>2) vendorFloat = 0;
			    } catch (Exception e) {
				    e.printStackTrace();
			    }
			    if (vendorInt != 999 && vendorFloat != 999){
				    calibrationData = new float[2];
				    calibrationData[0]=vendorInt;

				    // model 11 gets an extra offset unless vendor slot 23 is set
                    if (deviceType==11){
                        String aa = getRKvendorCompensate(23);
                        Log.d("clientx","clientx vendor23["+aa+"]");
                        if (aa==null || "0".equals(aa)) {
                            Log.d("clientx", " == 0");
                            calibrationData[1] = vendorFloat + 0.9f;
                        }else {
                            calibrationData[1] = vendorFloat;
                            Log.d("clientx","clientx vendor23 != null && !0");
                        }
                    }else{
    				    calibrationData[1]=vendorFloat;
                    }


				    Log.d("tagg","vendorCompensateInfo[0]"+calibrationData[0]+" vendorCompensateInfo[1]"+calibrationData[1]+" usingModelType["+deviceType+"]");
				    if ((int)calibrationData[0]==deviceType)
				      compensationEnabled = true;
			    }
		    }
		}
	}

	/**
	 * Each piece is created only if absent, so repeated calls reuse the open /dev/ttyS0 port at
	 * 4800 baud and a single read thread.
	 */
	public final void initSerialPort(){
		try {
			if (secondSerialPort == null){
				secondSerialPort = new Serial("/dev/ttyS0", 4800, 0);
			}
			if (outputStream == null) outputStream = secondSerialPort.getOutputStream();
			if (inputStream2 == null) inputStream2 = secondSerialPort.getInputStream();
			if (readThread == null){
				readThread = new SerialReadThread();
				readThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void openMultiport(){
		// The driver is static, so one instance and one reader thread are shared by all
		// ThermalImageUtil2 objects. The reader thread is started whatever scanDevices returns.
		if (multiport == null){
			multiport = new Ch34xDriver((UsbManager)context.getSystemService(Context.USB_SERVICE),context,"com.wch.multiport.USB_PERMISSION");
			if (2 == multiport.scanDevices()){
				multiport.close();
			}
			multiport.running=true;
			multiport.new ReadThread().start();
			multiport.callback = new Ch34xDriver.Callback2() {
				@Override
				public void onReadFailed(String str) {
					Log.d("tagg","zzUSB read fail");
				}

				@Override
				public void onReady() {
				}
			};
		}

	}

	public final void prepareRequest(){
		openSerialPort(0);
	}

	public final boolean isKnownModule(){
		return deviceType == 2 || deviceType == 7 || deviceType == 5 || deviceType == 6 || deviceType == 17
				|| deviceType == 11 || deviceType == 13 || altModuleB || checkExtended;
	}

	public final boolean needsCompensation(){
		if (deviceType == 11 || isExtendedModel()
				|| deviceType == 24 || deviceType == 21){
			return true;
		}else return false;
	}

	/**
	 * Every module except altModuleA, altModuleB and types 5, 6 and 17 is read by sending
	 * frameCommand and waiting for the reply.
	 */
	public final boolean isRequestMode(){
		if (altModuleA || altModuleB || deviceType == 5
				|| deviceType == 6 || deviceType == 17) return false;
		else return true;
	}

	public final boolean isExtendedModel(){
		if (deviceType == 22 || deviceType == 23
				|| deviceType == 19 || deviceType == 20)
			return true;
		else return false;
	}

	public void release(){
		// The timer is stopped first, then the read thread and USB connection are torn down. Usb
		// fields are nulled, so later USB calls need them set again.
		Timer timer = selfReadTimer;
		if (timer != null){
			timer.cancel();
			Log.d("tamm","selfReadTimer cancel");
		}
		if (("TPS980Q".equals(modelName) || "TPS970".equals(modelName) || "F10".equals(modelName)
				|| "D2".equals(modelName) || "TPS950".equals(modelName))
				&& needsCompensation() && receiverFilter != null){
			if (vendorReceiver != null){
				context.unregisterReceiver(vendorReceiver);
			}
		}
		stopReadThread();
		closeUsbConnection();
		usbManager = null;
		usbDevice = null;
	}

	public final void registerVendorReceiver(){
		// Registration happens at most once while both fields are set. release unregisters only
		// for the listed models.
		if (receiverFilter == null || vendorReceiver == null){
			receiverFilter = new IntentFilter("com.android.intent.nv2498");
			vendorReceiver = new QualcommVendorReceiver();
			context.registerReceiver(vendorReceiver, receiverFilter);
		}
	}

	public void set90614EnvirTem(float temperature){
		Tools2.setTemRecord(environmentRecordPath, "" + temperature, false);
	}

	public boolean setFactor(float factor) throws Exception {
		if (!distanceEnabled){
			return false;
		}
		Log.d("tamm","setFactor start");
		long t1 = System.currentTimeMillis();
		while (busy2 && System.currentTimeMillis()-t1<2000);
		Log.d("tamm","setFactor after wait");
		busy2 = false;
		cancelled = true;
		if (deviceType==2 || deviceType==7){
			sendSerialCommand(7, factor);
		}else if (deviceType==3 || checkExtended){
			sendSerialCommand(5, factor);
		}else if (altModuleA || altModuleB){
			sendCommandAndReceive(5, factor);
		}
		// Gives the module 20 ms, then reads the value back. Success means the read-back string
		// parses to exactly the float written. getFactor repeats the 2 s busy wait.
		delay(20);
		String current = getFactor();
		cancelled = false;
		return current != null && factor == Float.valueOf(current);
	}

	public boolean setLedLight(int light){
		if (light < 0){
			light = 0;
		}
		// The light level is clamped to 0–100 before sending.
		return sendCommandAndReceive(19, light > 100 ? 100 : light);
	}

	public boolean setMelexis_Telpo_USB_ModelType(int type){
		if (!distanceEnabled){
			return false;
		}
		boolean result = false;
		requestUsbPermission(context);
		// The last byte is type + 26, truncated to a byte. Worked example: type 7 gives 33 (0x21).
		byte[] USBcmd = new byte[]{(byte)0xFE, (byte)0xFE, (byte)0xFE, (byte)0x88, (byte)0x03, (byte)0x00, (byte)0x10, (byte)0x07, (byte)type, (byte)(type+26)};
		Log.d("tauu","setMailaixinUSBModelType cmd["+Tools2.toHexString(USBcmd)+"]");
		byte[] response = null;
		try {
		    UsbInterface usbInterface = usbDevice.getInterface(0);
		    UsbEndpoint usbEndpoint = usbInterface.getEndpoint(0);
		    UsbEndpoint usbEndpointOut = usbInterface.getEndpoint(1);
			UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
			if (connection != null) {
				connection.claimInterface(usbInterface,true);
				connection.bulkTransfer(usbEndpointOut,USBcmd, USBcmd.length,1000);
				byte[] usbReceiveBuff = new byte[64];
				System.currentTimeMillis();
				int ret = connection.bulkTransfer(usbEndpoint,usbReceiveBuff, usbReceiveBuff.length,300);
				connection.close();
				if (ret > 0){
					response = Arrays.copyOfRange(usbReceiveBuff, 0, ret);
				}
				Log.d("tauu","setMelexis_Telpo_USB_ModelType ret["+ret+"] usb receive["+Tools2.toHexString(response)+"]");
				// Only this exact 10-byte reply counts as success. Any other reply or a timeout
				// returns false.
				if (response != null && "FEFEFE88030010070085".equals(Tools2.toHexString(response))){
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setTemScale(float scale){
		Tools2.setTemRecord(scaleRecordPath, "" + scale, false);
	}
}
