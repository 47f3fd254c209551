/*
 * Drives a serial-connected controller: the port is opened once when the class loads, and fixed
 * command frames are written for a fill light and a door. Each public action builds a frame with
 * XHCommand and passes it to sendData, which writes and flushes it to the port's output stream. If
 * the port fails to open, the stream stays null and every later command is silently dropped.
 */
package com.dormenix.edus.device.util;

import android_serialport_api.SerialPort;

import com.common.bket.api.resources.Resources;
import com.common.bket.api.util.XHCommand;
import com.dormenix.parameter.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BjUtils {

    /**
     * Created eagerly, so the port is opened on the first access to BjUtils and never reopened.
     */
    private static BjUtils instance = new BjUtils();
    protected InputStream qdbInputStream;
    private OutputStream qdbOutputStream;
    private SerialPort qdbSerialPort;

    private BjUtils() {
        openSerial();
    }


    public static BjUtils getInstance() {
        return instance;
    }

    /**
     * 打开qdb的串口
     */
    private void openSerial() {
        try {
            // Only the first character of the configured parity setting is passed to SerialPort.
            final char event = Resources.qdb_serivalEvent.charAt(0);
            qdbSerialPort = new SerialPort(new File(Resources.qdb_serivalPort),
                    Integer.parseInt(Resources.qdb_serivalBaud), event);
            LogUtil.i(BjUtils.class, "[Device]: qdb打开: 打开串口串口:" + Resources.qdb_serivalPort
                    + " 波特率:" + Resources.qdb_serivalBaud + "奇偶校验：" + Resources.qdb_serivalEvent + "成功.");
            qdbOutputStream = qdbSerialPort.getOutputStream1();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(BjUtils.class, "qdb打开:" + e.getMessage() + " 打开串口串口:" + Resources.qdb_serivalPort
                    + " 波特率:" + Resources.qdb_serivalBaud + "奇偶校验：" + Resources.qdb_serivalEvent + "失败." + "\n");
            // Closes a port that opened but whose output stream could not be obtained, then clears
            // the reference.
            if (qdbSerialPort != null) {
                qdbSerialPort.close(qdbSerialPort.fd485);
                qdbSerialPort = null;
            }
        }
    }

    /**
     * 打开补光灯
     */
    public void openLed() {
        byte[] bs = new XHCommand().openLed(0, 2);
        sendData(bs);
    }

    /**
     * 关闭补光灯
     */
    public void closeLed() {
        byte[] bs = new XHCommand().closeLed(0, 2);
        sendData(bs);
    }

    /**
     * 调节补光灯
     *
     * @param rate
     */
    public void adjustLed(int rate) {
        // rate is sent as the single channel value of the frame.
        int[] chs = {rate};
        byte[] bs = new XHCommand().changeLightVal(0, 2, chs);
        sendData(bs);
    }


    /**
     * 打开门
     */
    public void openDoor() {
        // Channel value 1 is sent here and 0 in closeDoor; both use the same operateDoor frame.
        int[] chs = {1};
        byte[] bs = new XHCommand().operateDoor(0, 2, chs);
        sendData(bs);
    }

    /**
     * 关闭门
     */
    public void closeDoor() {
        int[] chs = {0};
        byte[] bs = new XHCommand().operateDoor(0, 2, chs);
        sendData(bs);
    }

    //发送数据
    private void sendData(byte[] data) {
        try {
            // Null when openSerial failed; the frame is then dropped without error.
            if (null != qdbOutputStream) {
                qdbOutputStream.write(data);
                qdbOutputStream.flush();
            }
        } catch (IOException e) {
            // A write failure is only printed, so callers get no signal that the command was lost.
            e.printStackTrace();
        }
    }

}
