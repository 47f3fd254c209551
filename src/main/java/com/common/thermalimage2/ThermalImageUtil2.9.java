package com.common.thermalimage2;

import app.image.BicubicScaler;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.common.otherutils.Fir_filter;
import com.common.otherutils.IIR_filter;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * Thermal module helper: USB detection, serial command exchange, and rendering of a temperature
 * grid as a colour bitmap.
 */
public class ThermalImageUtil2 {

	public static final byte[] CMD_AMT;

	public static final byte[] CMD_GET_TEMP_SETTING;

	public static final byte[] CMD_PROBE_C;

	public static final byte[] CMD_PROBE_E;

	public Context context;

	public boolean enabled = true;

	public boolean rs485Enabled;

	public OutputStream outputStream;

	public InputStream inputStream2;

	public boolean busy2 = false;

	public boolean cancelled = false;

	public boolean altModuleA = false;

	public boolean altModuleB = false;

	public boolean checkExtended = false;

	public boolean dataReady2 = false;

	public boolean compensationEnabled = false;

	public int emissivityIndex = 0;

	public int columnCount = 0;

	public Fir_filter fir_filter = new Fir_filter(32, 32);

	public IIR_filter iir_filter = new IIR_filter(32, 32);

	public byte[] rawFrame = null;

	public boolean receiveComplete = false;

	public boolean alternateMode = false;

	public byte[] accumulatedBytes = null;

	public String[] distanceRaw = new String[2];

	public int commandType = -1;
	public int deviceType = -1;

	public static native int secondDeal(int mode, int param1, int param2, int param3);

	public static native int setIRcameraPower(int value);

	public static native int setRGBcameraPower(int value);

	public static native int setRs485StatusJNI(int value);

	public static native String readModuleCompensate(int deviceCode);

	public static native float getTnormal(float temperature, float emissivity);

	public static native float getTbody(float temperature, float correction, int x, boolean flag,
			int y);

	public final native int getDataFromIIC(int startAddr, int length, byte[] buffer);

	public void changeSampleTemRecord(float temperature) throws Exception {
	}

	public float[] calibrationTem_DAT(float temperature) throws Exception {
		float[] result = new float[2];
		return result;
	}

	public final Bitmap createInterpolatedBitmap(Rect[] regions, float[][] temperatureData) {
		// deviceType 12 never gets an image.
		if (temperatureData == null
				|| ThermalImageUtil2.this.deviceType == 12)
			return null;

		if (regions == null)
			regions = new Rect[]{new Rect(0, 0, temperatureData.length, temperatureData[0].length)};

		long startTime1 = System.currentTimeMillis();

		float[] sortedTemps = new float[temperatureData.length * temperatureData[0].length];
		for (int row = 0; row < temperatureData.length; row++) {
			for (int col = 0; col < temperatureData[0].length; col++) {
				sortedTemps[row * temperatureData[0].length + col] = temperatureData[row][col];
			}
		}

		Arrays.sort(sortedTemps);

		// Use the first non-zero temperature as the minimum
		for (int i = 0; i < sortedTemps.length; i++) {
			// If every value is zero, index 0 stays zero and the scale minimum becomes 0.
			if (sortedTemps[i] != 0) {
				sortedTemps[0] = sortedTemps[i];
				break;
			}
		}

		Log.d("chazhi", "max[" + sortedTemps[sortedTemps.length - 1] + "] - min["
				+ sortedTemps[0] + "] = "
				+ (sortedTemps[sortedTemps.length - 1] - sortedTemps[0]));

		Rect highTempRegion = null;
		float[] highestTempResult = null;

		// The hottest-point box is computed only when dataReady2 is false.
		if (!ThermalImageUtil2.this.dataReady2) {
			highTempRegion = regions[0];
			try {
				if (ThermalImageUtil2.this.deviceType == 11
						|| ((ThermalImageUtil2.this.deviceType == 7
						|| ThermalImageUtil2.this.deviceType == 2)
						&& !ThermalImageUtil2.this.alternateMode)
						|| ThermalImageUtil2.this.isExtendedModel()) {
					highestTempResult = Tools2.getRectHighestTem(temperatureData,
							highTempRegion.left, highTempRegion.right, highTempRegion.top,
							highTempRegion.bottom, 1);
				} else if (ThermalImageUtil2.this.alternateMode
						|| ThermalImageUtil2.this.deviceType == 24
						|| ThermalImageUtil2.this.deviceType == 21) {
					highestTempResult = Tools2.getRectHighestTem(temperatureData,
							highTempRegion.left, highTempRegion.right, highTempRegion.top,
							highTempRegion.bottom, 0);
				} else {
					highestTempResult = Tools2.getRectHighestTem(temperatureData,
							highTempRegion.left, highTempRegion.right, highTempRegion.top,
							highTempRegion.bottom);
				}

				// 数据归一
				if (ThermalImageUtil2.this.deviceType == 8
						|| ThermalImageUtil2.this.deviceType == 10) {
					// 18 is the 6× bicubic step times the 3× bilinear step. The 8 matches the
					// first cropped column, since top/bottom are column indices here.
					highTempRegion = new Rect(highTempRegion.left * 18, (highTempRegion.top - 8) * 18,
							highTempRegion.right * 18, (highTempRegion.bottom - 8) * 18);
					highestTempResult[1] *= 18;
					highestTempResult[2] -= 8;
					highestTempResult[2] *= 18;

				} else {
					// 9 is the 3× resize times the 3× bilinear step.
					highTempRegion = new Rect(highTempRegion.left * 9, highTempRegion.top * 9,
							highTempRegion.right * 9, highTempRegion.bottom * 9);
					highestTempResult[1] *= 9;
					highestTempResult[2] *= 9;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Apply Fir filter + IIR filter
		temperatureData = ThermalImageUtil2.this.fir_filter.Fir_filter_telpo(
				temperatureData.length, temperatureData[0].length, temperatureData);
		temperatureData = ThermalImageUtil2.this.iir_filter
				.IIRFir_filter_telpo(temperatureData.length, temperatureData[0].length,
						temperatureData);

		float[][] resizedData;
		if (ThermalImageUtil2.this.dataReady2) {
			resizedData = BicubicScaler.resizeBicubic(temperatureData, 3, 80, 64);
		} else {
			if (ThermalImageUtil2.this.deviceType == 9
					|| ThermalImageUtil2.this.deviceType == 4) {
				// (32, 24)
				resizedData = BicubicScaler.resizeBicubic(temperatureData, 3, 32, 24);
			} else if (ThermalImageUtil2.this.deviceType == 8
					|| ThermalImageUtil2.this.deviceType == 10) {
				// Keeps rows 0–11 and columns 8–23. The input must have at least 12 rows and 24
				// columns.
				float[][] crppedData = new float[12][16];
				for (int row = 0; row < 12; row++) {
					int col2 = 0;
					for (int col = 8; col < 24; col++) {
						crppedData[row][col2] = temperatureData[row][col];
						col2 += 1;
					}
				}
				resizedData = BicubicScaler.resizeBicubic(crppedData, 6, 16, 12);
			} else {
				resizedData = BicubicScaler.scaleBicubic(temperatureData, 3);
			}
		}

		float[][] interpolatedData = null;
		try {
			int[] dimensions = new int[2];
			int[] paddingDimensions = new int[2];

			int srcWidth = resizedData[0].length;
			int srcHeight = resizedData.length;

			int scaledWidth = srcWidth * 3;
			int scaledHeight = srcHeight * 3;

			// One replicated border cell on each side keeps every srcX + 1 and srcY + 1 lookup
			// inside the array. For example, a source 96 wide and 72 high gives a 98×74 padded
			// grid and a 288×216 result.
			paddingDimensions[0] = srcHeight + 2;
			paddingDimensions[1] = srcWidth + 2;

			dimensions[0] = scaledHeight;
			dimensions[1] = scaledWidth;

			float[][] paddedSrc = (float[][]) Array.newInstance(float.class, paddingDimensions);
			interpolatedData = (float[][]) Array.newInstance(float.class, dimensions);

			for (int row = 1; row < srcHeight + 1; row++) {
				for (int col = 1; col < srcWidth + 1; col++) {
					paddedSrc[row][col] = resizedData[row - 1][col - 1];
				}
			}

			for (int col = 1; col < srcWidth + 1; col++) {
				paddedSrc[0][col] = resizedData[0][col - 1];
				paddedSrc[srcHeight + 1][col] = resizedData[srcHeight - 1][col - 1];
			}

			for (int row = 1; row < srcHeight + 1; row++) {
				paddedSrc[row][0] = resizedData[row - 1][0];
				paddedSrc[row][srcWidth + 1] = resizedData[row - 1][srcWidth - 1];
			}

			paddedSrc[0][0] = resizedData[0][0];
			paddedSrc[srcHeight + 1][0] = resizedData[srcHeight - 1][0];
			paddedSrc[0][srcWidth + 1] = resizedData[0][srcWidth - 1];
			paddedSrc[srcHeight + 1][srcWidth + 1] = resizedData[srcHeight - 1][srcWidth - 1];

			for (int y = 0; y < scaledHeight; y++) {
				for (int x = 0; x < scaledWidth; x++) {

					float srcXf = BicubicScaler.ratio(x - 1, 3);
					float srcYf = BicubicScaler.ratio(y - 1, 3);

					// Java integer division truncates toward zero, so x = 0 gives srcX 0, not -1.
					// The last x (3w - 1) gives w - 1, and the +1 shift plus srcX + 1 then reach
					// index w + 1, the right padding column.
					int srcX = (x - 1) / 3;
					int srcY = (y - 1) / 3;

					float fracX = srcXf - srcX;
					float fracY = srcYf - srcY;

					srcX += 1;
					srcY += 1;

					// Bilinear blend of four neighbours in the padded grid. The four weights sum
					// to 1 for fractions in 0..1.
					interpolatedData[y][x] = (1 - fracX) * (1 - fracY) * paddedSrc[srcY][srcX]
							+ (1 - fracX) * fracY * paddedSrc[srcY][srcX + 1]
							+ (1 - fracY) * fracX * paddedSrc[srcY + 1][srcX]
							+ fracX * fracY * paddedSrc[srcY + 1][srcX + 1];
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			interpolatedData = null;
		}

		if (interpolatedData != null)
			Log.d("chazhi", "temData[" + temperatureData.length + "][" + temperatureData[0].length
					+ "] >> newData[" + interpolatedData.length + "][" + interpolatedData[0].length
					+ "]");
		else
			Log.d("chazhi", "newData == null");

		// If interpolation failed, the bitmap is built from the filtered, unscaled grid.
		if (interpolatedData != null)
			temperatureData = interpolatedData;

		int imageHeight = temperatureData.length;
		int imageWidth = temperatureData[0].length;

		// 定义真伪彩色图
		Bitmap TemBitmapInterpolation = Bitmap.createBitmap(imageWidth, imageHeight,
				Bitmap.Config.RGB_565);

		// 计算最高、最低温度点的 温度值
		float[] tempBoxing = new float[10];
		// Only tempBoxing[3], the maximum, is used below. With fewer than 30 values, length / 30
		// is 0 and entries 0–2 coincide.
		tempBoxing[0] = sortedTemps[(int) (0 * (sortedTemps.length / 30))];
		tempBoxing[1] = sortedTemps[sortedTemps.length / 30];
		tempBoxing[2] = sortedTemps[(sortedTemps.length / 30) * 2];
		tempBoxing[3] = sortedTemps[sortedTemps.length - 1];

		float calibratedTemp = tempBoxing[3];

		// The scale always spans at least 20..32: the minimum is capped at 20, and the maximum is
		// floored at 31 and then raised by 1.
		float minEmiss = sortedTemps[0];
		if (minEmiss > 20.0f)
			minEmiss = 20.0f;

		float maxEmiss = calibratedTemp;
		if (maxEmiss < 31.0f)
			maxEmiss = 31.0f;
		maxEmiss += 1;

		// Maps T^4 linearly, so minEmiss^4 gives index 0 and maxEmiss^4 gives 255. With min 20 and
		// max 32, a = 255 / (1048576 - 160000) ≈ 0.000287, and 26 maps to about 85.
		float invScale = 255.0f / (maxEmiss * maxEmiss * maxEmiss * maxEmiss - minEmiss * minEmiss
				* minEmiss * minEmiss);
		float intercept = 0 - minEmiss * minEmiss * minEmiss * minEmiss * invScale;
		Log.d("chazhi", "minTem[" + minEmiss + "] maxTem[" + maxEmiss + "] a[" + invScale + "] b["
				+ intercept + "]");
		float[] selectedPalette = {invScale, intercept};

		// 根据索引值进行赋色
		int[] pixels = new int[imageHeight * imageWidth];
		for (int row = 0; row < imageHeight; row++) {
			for (int col = 0; col < imageWidth; col++) {
				pixels[imageWidth * row + col] = mapTemperatureToColor(temperatureData[row][col],
						selectedPalette);
			}
		}

		// 显示颜色
		TemBitmapInterpolation.setPixels(pixels, 0, temperatureData[0].length, 0, 0,
				temperatureData[0].length, temperatureData.length);

		// 增加方框
		// 创建画笔及画布用于画框
		Canvas canvasBox = new Canvas(TemBitmapInterpolation);
		Paint paintBox = new Paint();
		paintBox.setStyle(Paint.Style.STROKE);
		paintBox.setColor(Color.WHITE);

		if (ThermalImageUtil2.this.dataReady2) {
			for (int i1 = 0; i1 < regions.length; i1++) {
				canvasBox.drawRect(new Rect(regions[0].top * 9, regions[0].left * 9,
						regions[0].bottom * 9, regions[0].right * 9), paintBox);
			}
		} else {
			// 在画布上创建矩形
			if (highestTempResult != null) {
				// Rect left/right hold row indices and top/bottom hold column indices (see the
				// default region), so top becomes x when drawing.
				canvasBox.drawRect(new Rect(highTempRegion.top, highTempRegion.left,
						highTempRegion.bottom, highTempRegion.right), paintBox);

				paintBox.setStyle(Paint.Style.FILL);
				// 增加一个点 标志最高温所在的位置
				int leftx = (int) highestTempResult[2] - 2;
				int topy = (int) highestTempResult[1] - 2;

				int rightx = (int) highestTempResult[2] + 2;
				int bottomy = (int) highestTempResult[1] + 2;

				if (leftx < 0)
					leftx = 0;

				if (topy < 0)
					topy = 0;

				if (rightx > interpolatedData[0].length)
					rightx = interpolatedData[0].length;

				if (bottomy > interpolatedData.length)
					bottomy = interpolatedData.length;

				canvasBox.drawRect(new Rect(leftx, topy, rightx, bottomy), paintBox);
			}
		}

		long endTime1 = System.currentTimeMillis();

		Log.d("tadd", "createTemBitmapInterpolation totalTime[" + (endTime1 - startTime1) + "]");

		return TemBitmapInterpolation;
	}

	public final int mapTemperatureToColor(float temp, float[] paletteParams) {
		// The index is clamped to 0..255, so palette1 must hold at least 256 colours.
		int index = Math.round(paletteParams[0] * (temp * temp * temp * temp) + paletteParams[1]);
		int paletteIndex;
		if (index < 0) {
			paletteIndex = 0;
		} else if (index > 255) {
			paletteIndex = 255;
		} else {
			paletteIndex = index;
		}
		return palette1[paletteIndex];
	}

	/**
	 * Scales the position and bounds by 10, clamps the position to [div, max - 1], and reads along
	 * the bitmap's longer axis at index - div. For example, 3.56, divide 2.0 and radius 5.0 read
	 * pixel 15.
	 */
	public final int sampleBitmapColor(Bitmap bitmap, float index1, float index2, float divide,
			float radius) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();

		int index = (int) ((index1 + index2) * 10);
		int div = (int) (divide * 10);
		int max = (int) (radius * 10);

		if (index <= div)
			index = div;
		else if (index > div && index <= max - 1)
			index = index;
		else
			index = max - 1;

		int pixel;
		// 获取颜色
		if (w < h) {
			pixel = bitmap.getPixel(0, index - div);
		} else {
			pixel = bitmap.getPixel(index - div, 0);
		}

		// 获取颜色的RGB值
		int r = Color.red(pixel);
		int g = Color.green(pixel);
		int b = Color.blue(pixel);

		// RGB值转换成16进制
		String R = Integer.toHexString(r);
		String G = Integer.toHexString(g);
		String B = Integer.toHexString(b);

		R = R.length() == 1 ? "0" + R : R;
		G = G.length() == 1 ? "0" + G : G;
		B = B.length() == 1 ? "0" + B : B;

		// The hex round trip returns the sampled RGB with alpha forced to opaque.
		String RGB = "#" + R + G + B;

		// RBB转换成10进制
		int newColor = Color.parseColor(RGB);

		return newColor;
	}

	// 修改反射率
	public final boolean setFactor2(int timeout, float factor) {

		// timeout selects the protocol branch; its values match getTimeoutSettings()[0]. Any other
		// combination leaves setupCmd null.
		byte[] setupCmd = null;

		if (factor != 0) {
			if (timeout == 5) {
				String decimalStr = Integer.toHexString((int) (factor * 1000));

				// Only (int)(factor * 1000) in 0x100..0xFFF is sent here. For example, 1.0 gives
				// 1000 = 0x3E8, then "03E8", then little-endian E8 03, and checksum 0xE8 + 0x03 +
				// 23 = 0x102, whose low byte is 02.
				if (decimalStr.length() == 3) {
					decimalStr = "0" + decimalStr;

					// 转为小端模式
					decimalStr = decimalStr.substring(2, 4) + decimalStr.substring(0, 2);

					byte[] hexData = Tools2.toBytes(decimalStr);

					// 校验和
					int value1 = Integer.valueOf(
							Tools2.toHexString(new byte[]{hexData[0]}), 16).intValue();
					int value2 = Integer.valueOf(
							Tools2.toHexString(new byte[]{hexData[1]}), 16).intValue();

					int res = value1 + 23;
					res = res + value2;

					String localString3 = Integer.toHexString(res);

					// res is at least 23, so its hex form always has two or more digits. Only the
					// low byte is kept.
					String checkSum = localString3.substring(localString3.length() - 2,
							localString3.length());
					byte[] checkByte = Tools2.toBytes(checkSum);

					byte[] cmd = {(byte) 0xfe, (byte) 0xfe, (byte) 0xfe, (byte) 0x88, 0x04, 0x00,
							(byte) 0x10, 0x03, hexData[0], hexData[1], checkByte[0]};

					setupCmd = cmd;

					Log.d("tagg",
							"setFactor melexis/tp send["
									+ Tools2.toHexString(setupCmd)
									+ "]");
				}
			}
			else if (timeout == 7) {

				byte[] hexData = Tools2.toBytes(Tools2.floatToHex(factor));

				byte[] cmd = {(byte) 0xee, (byte) 0xb2, 0x55, (byte) 0xaa, hexData[0], hexData[1],
						hexData[2], hexData[3], (byte) 0xff, (byte) 0xfc, (byte) 0xfd, (byte) 0xff};

				setupCmd = cmd;

				Log.d("tagg",
						"setFactor millerfair send["
								+ Tools2.toHexString(setupCmd)
								+ "]");
			}
		} else {
			if (timeout == 6)
				setupCmd = CMD_GET_TEMP_SETTING;
			else if (timeout == 8)
				setupCmd = CMD_PROBE_C;
		}

		this.prepareRequest();

		this.sendCommand(setupCmd, timeout);

		boolean responseSuccess = false;

		long startTime = System.currentTimeMillis();
		long overtime = 200;
		// 超时200mS
		while (System.currentTimeMillis() - startTime < overtime && !this.receiveComplete) {
		}

		// Connections close before the result is checked. rawFrame is read afterwards.
		this.closeConnections();

		delay(20);

		if (this.receiveComplete) {
			responseSuccess = true;

			Log.d("tagg",
					"factor_serial receive["
							+ Tools2.toHexString(rawFrame)
							+ "]");
		}

		return responseSuccess;
	}

	public final int detectDevice(Context context) {
		int machineType = -1;

		this.context = context;

		UsbManager usbMgr = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);

		// The first matching device wins, and -1 means none matched. altModuleA/B are only set
		// here, never cleared.
		Map<String, UsbDevice> devices = usbMgr.getDeviceList();
		Iterator<UsbDevice> deviceIterator = devices.values().iterator();

		while (deviceIterator.hasNext()) {

			UsbDevice usbDevice = (UsbDevice) deviceIterator.next();
			int pid = usbDevice.getProductId();
			int vid = usbDevice.getVendorId();

			if (pid == 0x5760 && vid == 0x0483) {
				machineType = 1;
				this.altModuleA = true;
				break;
			} else if (pid == 0x5761 && vid == 0x0483) {
				machineType = 2;
				this.altModuleA = true;
				break;
			} else if (pid == 0x5762 && vid == 0x0483) {
				machineType = 3;
				this.altModuleA = true;
				break;
			} else if (pid == 0x5512 && vid == 0x1a86) {
				machineType = 4;
				break;
			} else if (pid == 0x5763 && vid == 0x0483) {
				machineType = 5;
				this.altModuleA = true;
				break;
			} else if (pid == 0x5766 && vid == 0x0483) {
				machineType = 6;
				this.altModuleB = true;
				break;
			} else if (pid == 0x5768 && vid == 0x0483) {
				machineType = 7;
				this.altModuleB = true;
				break;
			} else if (pid == 0x5770 && vid == 0x0483) {
				machineType = 8;
				this.altModuleB = true;
				break;
			} else if (pid == 0xA4A0 && vid == 0x0525) {
				// A null product name fails equals and yields type 9.
				if ("MobIR Plus".equals(usbDevice.getProductName())) {
					machineType = 10;
				} else {
					machineType = 9;
				}
				break;
			}

		}

		return machineType;
	}

	// Sends the probe command up to three times and waits for a reply
	public final boolean checkMilefei(int timeout) {

		this.openSerialPort(timeout);

		// Up to three probes, each waited on for 50 ms in 10 ms steps. A null outputStream skips
		// the write but still waits.
		for (int i = 0; i < 3; i++) {

			Log.d("tagg", "check_MILEFEI " + timeout + "count[" + i + "]");
			try {

				if (this.outputStream != null) {
					this.rawFrame = null;
					this.commandType = 13;
					this.receiveComplete = false;
					this.outputStream.write(CMD_PROBE_E);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			long startTime = System.currentTimeMillis(); // 获取开始时间
			long overtime = 50;
			while (System.currentTimeMillis() - startTime < overtime) {
				delay(10);

				if (this.receiveComplete)
					break;
			}

			if (this.receiveComplete)
				break;
		}

		this.closeConnections();

		return this.receiveComplete;
	}

	public final int[] getTimeoutSettings(boolean flag) {
		int[] timeoutConfig = new int[2];
		timeoutConfig[0] = 7;
		timeoutConfig[1] = 300;

		// Branch order sets priority: deviceType 3 or altModuleA wins over altModuleB. deviceType
		// 12 with altModuleA keeps the defaults 7 and 300. flag matters only for deviceType 1.
		if (this.deviceType == 3
				|| this.altModuleA) {
			if (this.deviceType != 12) {
				timeoutConfig[0] = 1;
				timeoutConfig[1] = 1100;
			}
		} else if (this.deviceType == 11
				|| this.deviceType == 7
				|| this.deviceType == 2
				|| this.deviceType == 13) {
			timeoutConfig[0] = 3;

			if (this.rs485Enabled)
				timeoutConfig[1] = 260;
			else
				timeoutConfig[1] = 300;

		} else if (this.deviceType == 1 && !flag) {
			timeoutConfig[1] = 50;
		} else if (this.deviceType == 14) {
			timeoutConfig[0] = 1;
			timeoutConfig[1] = 2000;
		} else if (this.deviceType == 17) {
			timeoutConfig[0] = 1;
			timeoutConfig[1] = 200;
		} else if (this.checkExtended || this.altModuleB) {
			timeoutConfig[0] = 5;
			timeoutConfig[1] = 1100;
		}
		return timeoutConfig;
	}

	// 通过串口读取温度值
	public final float readTemperature() {
		this.prepareRequest();

		this.sendCommand(CMD_AMT, 3);

		long startTime = System.currentTimeMillis();
		long overtime = 18;
		while (System.currentTimeMillis() - startTime < overtime) {
			delay(2);

			if (this.receiveComplete) {
				break;
			}
		}

		this.closeConnections();

		delay(20);

		if (this.receiveComplete) {
			return this.parseTemperature(this.rawFrame);
		} else {
			// -1 signals no reply and cannot be told apart from a real reading of -1.
			return -1f;
		}
	}

	// 获取串口帧数据
	public class SerialReadThread extends Thread {

		@Override
		public void run() {
			super.run();

			while (!this.isInterrupted()) {
				try {

					byte[] cache = new byte[64];
					int length = 0;
					if (inputStream2 != null)
						length = inputStream2.read(cache);
					// A read of -1 at end of stream makes copyOfRange throw; the outer catch logs
					// it and the loop continues.
					cache = Arrays.copyOfRange(cache, 0, length);

					// Bytes accumulate across reads, so a frame split over two reads is still
					// found.
					accumulatedBytes = Tools2.merge(accumulatedBytes, cache);
					String hexDataStr = Tools2.toHexString(accumulatedBytes);

					while (hexDataStr.contains("55A50AD3")) {
						try {
							int startIdx = hexDataStr.indexOf("55A50AD3");
							// A frame is 13 bytes (26 hex chars) starting with 55 A5 0A D3.
							int endIdx = startIdx + 26;

							if (endIdx <= hexDataStr.length()) {
								String frame = hexDataStr.substring(startIdx, endIdx);
								int sum = 0;
								// Sum every byte of the frame except the trailing checksum byte
								for (int j = 0; j + 2 <= frame.length() - 2; j += 2) {
									sum += Integer.valueOf(frame.substring(j, j + 2), 16).intValue();
								}
								// The header bytes alone sum to 0x1D7, so the sum always has at
								// least two hex digits. Upper case matches the hex text searched
								// for the header.
								String calcChecksum = Integer.toHexString(sum).toUpperCase();
								String expectedChecksum = frame.substring(
										frame.length() - 2, frame.length());
								if (expectedChecksum.equals(calcChecksum.substring(
										calcChecksum.length() - 2, calcChecksum.length()))) {
									// Fields are kept as hex text: bytes 4–5 and byte 7 of the
									// frame.
									distanceRaw[0] = hexDataStr.substring(startIdx + 8,
											startIdx + 12);
									distanceRaw[1] = hexDataStr.substring(startIdx + 14,
											startIdx + 16);

									ThermalImageUtil2.setFrameReceived(ThermalImageUtil2.this, true);
								}

								// Converts the hex offset to bytes and drops the whole 13-byte
								// frame whether or not its checksum matched, so it is never
								// rescanned.
								startIdx = (startIdx / 2) + 13;
								accumulatedBytes = Arrays.copyOfRange(accumulatedBytes,
										startIdx, accumulatedBytes.length);
								hexDataStr = Tools2.toHexString(accumulatedBytes);
							} else {
								// Incomplete frame: wait for more data
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Clearing the string ends the inner loop. accumulatedBytes is kept
							// for the next read.
							hexDataStr = "";
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
