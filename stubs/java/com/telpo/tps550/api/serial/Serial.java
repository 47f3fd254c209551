// Stand-in for the Telpo board SDK's serial port. The board's ports are not on this machine: a
// port opens onto the thermal module stand-in (ThermalModule) when the module's settings put it on
// that device path, and fails as a missing device otherwise.
package com.telpo.tps550.api.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Serial {
    private final ThermalModule.Line line;

    public Serial(String device, int baudRate, int flags) throws IOException {
        line = ThermalModule.connect(device, baudRate);
    }

    public InputStream getInputStream() {
        return line.in;
    }

    public OutputStream getOutputStream() {
        return line.out;
    }

    public void close() {
        line.close();
    }
}
