/*
 * Opens a serial port when the service is created and polls it once a second on one background
 * thread. Each poll reads the buffered bytes as hex, checks them with CRC16, and joins reads that
 * fail the check until the joined data passes. Checked frames with header 424B go to handlerXh,
 * which switches on the command byte. Command 01 broadcasts a version string, 03 broadcasts a card
 * result, and 07 updates the proximity status. After every poll, whether or not data arrived, the
 * last proximity status is broadcast under action "InfraredService".
 */
package com.dormenix.edus.device.infrared;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import android_serialport_api.SerialPort;

import com.common.bket.api.resources.Resources;
import com.common.bket.api.util.CRC16Util;
import com.common.bket.api.util.HexUtil;
import com.common.bket.api.util.StringUtil;
import com.dormenix.edus.device.util.BjUtils;
import com.dormenix.parameter.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BjInfraredService extends Service {

    private static final String TAG = "BjInfraredService";

    /**
     * Application context, used to send the version and card broadcasts in handlerXh.
     */
    private Context context;
    /** 默认的延时 */
    private static final int INITIAL_DELAY = 0;
    /** 执行的间隔 */
    private static final int PERIOD = 1000;
    /** 运行队列 */
    private ScheduledExecutorService executorService;

    /**
     * Replaced on every tick with a fresh broadcast intent.
     */
    Intent intent;
    /** 串口是否已打开 **/
    protected boolean hasOpenFlag = false;

    /**
     * Stays null if opening the port failed, and readSerial then returns at once on every tick.
     */
    protected InputStream qdbInputStream;

    /** 串口对象 **/
    private SerialPort qdbSerialPort;

    /**
     * Hex text of a frame still being assembled across reads; handlerXh resets it to empty.
     */
    private String waitdata = "";

    /**
     * Set to 1 when a command 07 frame carries 01, otherwise 0, and kept between such frames, so
     * each tick repeats the last known value.
     */
    private int priximitySensorStatus = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        openSerial();

        // A single thread runs read, reassembly and status update one after another, so waitdata
        // and the status are never changed by two ticks at once.
        executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                readSerial();
                intent = new Intent("InfraredService");
                intent.putExtra("Infrared", priximitySensorStatus);
                sendBroadcast(intent);
            }
        },INITIAL_DELAY,PERIOD,TimeUnit.MILLISECONDS);
    }

    private void openSerial() {
        try {
            char event = Resources.qdb_serivalEvent.charAt(0); // 设置奇偶校验
            // A bad baud string makes parseInt throw, and that is caught below like a failed open,
            // leaving the stream null.
            qdbSerialPort = new SerialPort(new File(Resources.qdb_serivalPort), Integer.parseInt(Resources.qdb_serivalBaud), event);
            hasOpenFlag = true;
            LogUtil.i(BjUtils.class,
                    "[Device]: qdb打开: 打开串口串口:" + Resources.qdb_serivalPort + " 波特率:"
                            + Resources.qdb_serivalBaud + "奇偶校验："
                            + Resources.qdb_serivalEvent + "成功.");
            qdbInputStream = qdbSerialPort.getInputStream1();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(BjUtils.class, "qdb打开:" + e.getMessage() + " 打开串口串口:"
                    + Resources.qdb_serivalPort + " 波特率:"
                    + Resources.qdb_serivalBaud + "奇偶校验："
                    + Resources.qdb_serivalEvent + "失败.\n");
            // A non-null port here means the port was built before a later step threw, so it is
            // closed before being dropped.
            if (qdbSerialPort != null) {
                qdbSerialPort.close(qdbSerialPort.fd485);
                qdbSerialPort = null;
            }
        }
    }

    private void readSerial() {
        try {
            if (qdbInputStream == null) {
                return;
            }

            // Sizing the buffer from available() reads only what is already buffered, so the tick
            // does not wait for more bytes.
            int size = qdbInputStream.available();
            if (size > 0) {
                byte[] readBuffer = new byte[size];
                // Reassigned to the count actually read; zero or less means nothing is processed
                // this tick.
                size = qdbInputStream.read(readBuffer);
                if (size > 0) {
                    // Two hex characters per byte; the header test below compares against 424B,
                    // the bytes 0x42 0x4B.
                    String complete_json_data = HexUtil.bytesToHexString(readBuffer).trim();
                    if (complete_json_data.length() > 0) {
                        // A read that verifies on its own is handled directly; handlerXh then also
                        // clears any half-built frame in waitdata.
                        if (CRC16Util.isverify(complete_json_data)) {
                            handlerXh(complete_json_data);
                        } else {
                            // A frame that fails its CRC is kept and joined with later reads until
                            // the joined data verifies. A read starting with the header begins a new frame.
                            if (complete_json_data.startsWith("424B")) {
                                // Example: a read starting 424B fails the check and is stored; the
                                // next read, without the header, is appended; once the joined text
                                // verifies it is handled and cleared.
                                waitdata = complete_json_data;
                            } else {
                                // Data without a header joins the frame in progress; if the join
                                // never verifies, it keeps growing until a read starting with 424B
                                // replaces it.
                                waitdata += complete_json_data;
                            }
                            if (CRC16Util.isverify(waitdata)) {
                                handlerXh(waitdata);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offsets are in hex characters, two per byte, so substring(10, 12) is byte 5, the command.
     * msg must hold at least 12 characters, and more for each command branch.
     */
    public void handlerXh(String msg) {
        // Cleared first, so the next partial frame starts empty on either path that calls this.
        waitdata = "";
        String head1 = msg.substring(0, 2);
        String head2 = msg.substring(2, 4);
        String command = msg.substring(10, 12);
        if (StringUtil.equals(head1, "42") && StringUtil.equals(head2, "4B")) {
            if (StringUtil.equals(command, "01")) {
                // Needs at least 36 hex chars or substring throws. The version text is bytes 6 to
                // 17.
                String version = HexUtil.hexStr2Str(msg.substring(12, 36));
                Intent t4 = new Intent(Resources.action_drive_to_system_sendVersion);
                t4.putExtra("boxNum", 0);
                t4.putExtra("driverVersion", version);
                context.sendBroadcast(t4);
            } else if (StringUtil.equals(command, "03")) {
                // Only handles 01 and 04 lead to a broadcast; a frame with any other handle is
                // dropped without one.
                String r3 = msg.substring(12, 14); // 接口句柄
                if (StringUtil.equals(r3, "01") || StringUtil.equals(r3, "04")) { // 如果是ISO14443A类型或者ISO14443B类型
                    String r4 = msg.substring(14, 16); // 数据长度
                    // A length byte of 0C means a card was read: bytes 11 to 12 give the type and
                    // bytes 13 to 16 the serial, so msg needs at least 34 characters.
                    if (StringUtil.equals(r4, "0C")) { // 读取到IC卡
                        String r5 = msg.substring(22, 26); // 卡类型
                        String r6 = msg.substring(26, 34); // 卡序列号
                        Intent t7 = new Intent(Resources.action_drive_to_system_sendNfcId);
                        t7.putExtra("status", "00");
                        t7.putExtra("NfcType", r5);
                        t7.putExtra("NfcId", r6);
                        context.sendBroadcast(t7);
                    } else {// 没有IC卡,发送NFC_action
                        Intent t7 = new Intent(Resources.action_drive_to_system_sendNfcId);
                        t7.putExtra("status", "01");
                        t7.putExtra("NfcType", "00");
                        t7.putExtra("NfcId", "00");
                        context.sendBroadcast(t7);
                    }
                }
            } else if (StringUtil.equals(command, "07")) {
                // Byte 6 is the sensor flag; the status is reset to 0 first, so any value other
                // than 01 counts as absent.
                String r2 = msg.substring(12, 14);
                priximitySensorStatus = 0;
                if (StringUtil.equals(r2, "01")) {// 有效
                    priximitySensorStatus = 1;
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        if (executorService != null) {
            // Stops further ticks before the port is closed below.
            executorService.shutdownNow();
        }
        if (qdbSerialPort != null) {
            qdbSerialPort.close(qdbSerialPort.fd485);
            qdbSerialPort = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

}
