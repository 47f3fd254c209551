/*
 * Reads an ambient temperature over a serial port. getEnvironmentTem clears the shared buffer,
 * opens the port and starts a reader thread, then busy-waits up to 50 ms for a reply containing
 * "Temp". It parses a six-character slice of that reply and closes everything again. The reader
 * thread appends each chunk to the static volatile receivedData and raises dataReady once enough
 * text follows "Temp". All state is static, so every caller shares one port, one thread and one
 * buffer.
 */
package com.common.thermalimage2;

import com.telpo.tps550.api.serial.Serial;
import com.telpo.tps550.api.util.ShellUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 环境温度读取类
 */
@Deprecated
public class ReadEnvirTem2 {

    public static Serial serial;
    public static InputStream inputStream;
    public static ReaderThread readerThread;
    /**
     * Accumulated reply bytes: set to null at the start of each reading, then replaced with a
     * longer array by the reader thread.
     */
    public static volatile byte[] receivedData;
    /**
     * Set true by the reader thread and polled by getEnvironmentTem; cleared before each reading.
     */
    public static volatile boolean dataReady;

    /**
     * Stores the flag and returns the value passed in.
     */
    public static boolean setDataReady(boolean dataReady) {
        ReadEnvirTem2.dataReady = dataReady;
        return dataReady;
    }

    public static void openSerial() {
        try {
            // Each resource is created only if still null, so a repeated call reuses the open
            // port, stream and thread.
            if(serial == null) {
                String model = ShellUtils.execCommand("getprop ro.internal.model", false).successMsg;
                // The port depends on the model property: "TPS980P" uses /dev/ttyUSB8, and any
                // other value uses /dev/ttyS1, at 115200 baud.
                String device = "TPS980P".equals(model) ? "/dev/ttyUSB8" : "/dev/ttyS1";
                serial = new Serial(device, 115200, 0);
            }
            if(inputStream == null)
                inputStream = serial.getInputStream();

            if(readerThread == null){
                readerThread = new ReaderThread();
                readerThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取环境温度
     */
    public static float getEnvironmentTem(){
        float tem = 0.0f;
        try {
            // Clearing before opening keeps bytes left from an earlier reading out of this parse.
            receivedData = null;
            dataReady = false;
            openSerial();
            long time = System.currentTimeMillis();
            // wait up to 50 ms for the reader thread to receive a complete reading
            while (System.currentTimeMillis() - time < 50&&!dataReady){

            }
            // On timeout the result stays 0.0.
            if (dataReady){
                String s = bytesToText(receivedData);
                int first = s.indexOf("Temp");
                if (first > -1) {
                    // The value is the text at offsets 7 through 12 after "Temp". For example,
                    // "Temp:  025.31;" with "Temp" at 0 yields "025.31", which parses as 25.31.
                    int start = first + 7;
                    int end = first + 13;
                    String substring = s.substring(start, end);
                    // A non-numeric slice throws, and the empty catch leaves the result at 0.0.
                    tem = Float.valueOf(substring);
                }
            }
        } catch (Exception e) {
        }finally {
            // Runs on every path, so each reading opens and closes the port itself.
            closeSerial();
        }
        return tem;
    }

    public static void closeSerial() {
        try {
            if(readerThread != null) {
                // The reader stops once its loop next sees the interrupt flag.
                readerThread.interrupt();
                readerThread = null;
            }
            if(inputStream != null){
                inputStream.close();
                inputStream = null;
            }
            if(serial != null) {
                serial.close();
                serial = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ReaderThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (!isInterrupted()) {
                try {
                    byte[] buffer = new byte[256];
                    int size = 0;
                    if(inputStream != null) {
                        size = inputStream.read(buffer);
                    }
                    // When the stream is null, size stays 0 and an empty chunk is appended.
                    byte[] readeBytes = Arrays.copyOfRange(buffer, 0, size);

                    // Builds a new array instead of mutating the old one, so the volatile
                    // reference always points to a whole array: 10 held bytes plus a 5-byte read
                    // give a 15-byte array.
                    if(receivedData != null) {
                        byte[] datas = new byte[receivedData.length + readeBytes.length];
                        System.arraycopy(receivedData, 0, datas, 0, receivedData.length);
                        System.arraycopy(readeBytes, 0, datas, receivedData.length, readeBytes.length);
                        receivedData = datas;
                    }else
                        receivedData = readeBytes;

                    if(receivedData != null) {
                        String s = bytesToText(receivedData);
                        // Requires index(Temp)+13 < length, which guarantees that
                        // substring(first+7, first+13) in getEnvironmentTem stays in range.
                        if (s.contains("Temp") && s.indexOf("Temp")+13 < s.length() ) {
                            setDataReady(true);
                        }
                    }
                } catch (IOException e) {}
            }
        }
    }

    /**
     * Casts each byte straight to a char and turns line feed (10) and carriage return (13) into
     * ';', so a multi-line reply searches as one line.
     */
    public static String bytesToText(byte[] bytes) {
        if (bytes == null) return null;
        StringBuffer sb = new StringBuffer();
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 10 || bytes[i] == 13)
                chars[i] = ';';
            else
                chars[i] = (char) bytes[i];
        }
        sb.append(chars);
        return sb.toString();
    }

}
