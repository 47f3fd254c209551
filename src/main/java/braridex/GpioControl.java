/*
 * Drives two GPIO lines and reads their status through the native library gpio_control, which is
 * loaded when the class is first used. The constructor opens the device path natively and throws
 * IOException when open returns -1.
 */
package braridex;

import java.io.File;
import java.io.IOException;

public class GpioControl {
	static {
		System.loadLibrary("gpio_control");
	}

	public GpioControl(File device) throws SecurityException, IOException {
		dev_fd = open(device.getAbsolutePath());
		if (dev_fd == -1) {
			throw new IOException();
		}
	}

	private static native int open(String path);

	private static native void setGpio1Low();

	private static native void setGpio1High();

	private static native void setGpio2Low();

	private static native void setGpio2High();

	private static native int readStatus();

	/**
	 * Zero drives the line low; any other value drives it high.
	 */
	public void setGpio1Status(int status) {
		if (status == 0x00) {
			setGpio1Low();
		} else {
			setGpio1High();
		}
	};

	public void setGpio2Status(int status) {
		if (status == 0x00) {
			setGpio2Low();
		} else {
			setGpio2High();
		}
	};

	public int getGpioStatus() {
		return readStatus();
	}

	int dev_fd;
};
