/*
 * Finds an attached USB device whose vendor:product pair matches an entry in supportedIds, obtains
 * permission, claims a vendor-specific interface and its 32-byte bulk endpoints, then sends framed
 * command packets and collects the reply. scanDevices registers usbReceiver and either claims the
 * device at once or waits for the permission broadcast, which calls claimDevice; a matching detach
 * broadcast calls close. writeFrame builds the frame in 32-byte packets and, when a read is
 * requested, sets readLength and then readPending so that a ReadThread loop calls readBytes and
 * hands the bytes to the callback's owner. The volatile flags deviceOpened, readPending,
 * readLength and running are shared between the writing thread and the read thread.
 */
package app.image;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.common.thermalimage2.MyOperator;
import com.common.thermalimage2.ThermalImageUtil2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class Ch34xDriver {
    public Callback2 callback;
    public Context context;
    public UsbInterface usbInterface;  //usb接口
    public UsbDeviceConnection connection;  //usb设备connection
    public UsbManager usbManager;
    public String permissionAction;
    /**
     * Count of leading supportedIds entries that scanDevices compares against; the constructor
     * keeps it equal to the list size.
     */
    public int idCount; // 设备ID个数
    public int timeout;   //超时时间
    /**
     * Only the low two bits are tested in writeFrame; with the default 0x01 the two 0x4A bytes
     * after the start byte are skipped.
     */
    public char flags = CH34xPACKET_DEFAULT; //flag
    public  UsbDevice device ; //usb设备
    public ArrayList<String> supportedIds = new ArrayList<String>();
    public UsbEndpoint readEndpoint, writeEndpoint;
    public PendingIntent pendingIntent;
    public boolean receiverRegistered = false ;
    /**
     * Read by readBytes on the read thread, so clearing it in close() stops that loop from
     * retrying forever.
     */
    public volatile boolean deviceOpened = false ;  //标记设备是否被打开
    public boolean detached = false;  //标记usb是否被拔出

    public Ch34xDriver(UsbManager usbManager, Context context, String permissionAction) {
        this.usbManager = usbManager;
        this.context = context;
        this.permissionAction = permissionAction;

        // Milliseconds allowed for each 32-byte transfer in bulkWrite; readBytes uses its own 10 s
        // timeout instead.
        timeout = 1000;
        supportedIds.add("1a86:5512");
        idCount = supportedIds.size() ;

        supportedIds.add("1a86:5523");
        idCount = supportedIds.size() ;
    }

    /**
     * Although the field is typed Callback2, writeFrame and ReadThread cast it to
     * ThermalImageUtil2.UsbCallback, so any callback assigned must be that type or those casts
     * throw ClassCastException.
     */
    public interface Callback2 {
        void onReadFailed(String str);

        void onReady();
    }

    /**
     * Synchronized with claimDevice so a detach cannot interleave with a claim. Because usbManager
     * is cleared here, scanDevices must run again, since it refetches the manager from the
     * context, before claimDevice can open a device. isReady turns false because device is
     * cleared.
     */
    public synchronized void close() {
        /*rest 10ms*/
        try{
            Thread.sleep(10);
        }catch (Exception e){}

        if (connection != null){
            if(usbInterface != null){
                connection.releaseInterface(usbInterface);
                usbInterface = null;
            }
            connection.close();
        }
        if(device != null){
            device = null;
        }
        if(usbManager != null){
            usbManager= null;
        }
        if(deviceOpened != false){
            deviceOpened = false;
        }
        if(receiverRegistered == true){
            context.unregisterReceiver(usbReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Returns CH34x_DEVICE_NOT_FOUND (2) only when no USB device at all is attached; otherwise it
     * returns CH34x_DEVICE_FOUND (0) even if nothing matched. Matching formats the IDs as four
     * lowercase hex digits each, so vendor 0x1a86 and product 0x5523 give "1a86:5523" and match
     * the second entry, case-insensitively.
     */
    public   int scanDevices()
    {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        /*Set the pending and permissions*/
        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(permissionAction), 0);

        HashMap<String, UsbDevice> devicesList = usbManager.getDeviceList();
        if (devicesList.isEmpty()) {
            return CH34x_DEVICE_NOT_FOUND ;
        } else {
            for (UsbDevice device : devicesList.values()) {
                for (int i = 0 ; i < idCount ; i++)
                {
                    if ((String.format("%04x:%04x", device.getVendorId(), device.getProductId())).equalsIgnoreCase(supportedIds.get(i)))      //VID & PID
                    {
                        // The receiver listens for both the permission reply and detach events,
                        // and receiverRegistered lets close() unregister it exactly once.
                        IntentFilter filter = new IntentFilter(permissionAction);
                        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                        context.registerReceiver(usbReceiver, filter);
                        receiverRegistered = true;

                        // With permission already held the device is claimed synchronously here;
                        // otherwise claiming happens later in usbReceiver.onReceive when the grant
                        // arrives.
                        if (usbManager.hasPermission(device)) { // has permission
                            Log.d("123456789","hasPermission");
                            claimDevice(device);
                        } else {
                            synchronized (usbReceiver) {
                                usbManager.requestPermission(device, pendingIntent);
                            }
                        }
                    }else{
                        Log.d("123456789","String.format not match");
                    }
                }
            }
        }
        return CH34x_DEVICE_FOUND;
    }

    public final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                detached = false;
                return ;
            }else {
                Log.d("123456789","BroadcastReceiver");
                // A grant claims the device carried in the intent extra; a denial only logs,
                // leaving the driver unopened.
                if (permissionAction.equals(action)) {
                    synchronized (this) {
                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            claimDevice(device);
                        } else {
                            Log.d("123456789","permission denied");
                        }
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) { //usb被拔出
                    UsbDevice gone = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A detach closes the driver when the intent has no device, when nothing is
                    // claimed, or when the device is the claimed one; unplugging any other device
                    // is ignored.
                    if (gone == null || Ch34xDriver.this.device == null || gone.equals(Ch34xDriver.this.device)) {
                        detached = true;
                        close();
                    }
                } else {
                    Log.d("123456789","......");
                }
            }
        }
    };

    public boolean isReady() {
        return device != null && usbInterface != null && connection != null ;
    }

    /**
     * Return codes of scanDevices.
     */
    private static final int CH34x_DEVICE_FOUND = 0;
    private static final int CH34x_DEVICE_NOT_FOUND = 2;

    /**
     * Limit for both the larger requested length in writeFrame and the number of frame bytes built
     * before sending.
     */
    private final static int CH34X_MAX_SRAM_WRITE_LENGTH = 4096;

    private final static int CH34xPACKET_DEFAULT 		= 0x01;// default value
    private final static int CH34xPACKET_SOP 			= 0xAA;// start packet
    /**
     * Same value as the start byte; it opens every 32-byte packet after the first.
     */
    private final static int CH34xPACKET_ESC 			= 0xAA;	/* escape byte */

    /**
     * running keeps ReadThread looping; writeFrame sets readLength and then readPending, and
     * ReadThread clears readPending after delivering the data.
     */
    public volatile boolean running = false;
    public volatile boolean readPending = false;
    public volatile int readLength = 0;

    /**
     * Builds the frame as a start byte, 0x74, write segments headed 0x80|n, an optional read
     * section, then 0x75 0x00. Every later 32-byte packet starts with ESC. With the default flags
     * the header occupies indices 0 and 1, so for m_Len = 5 the first pass has 30 bytes left,
     * reserves two, writes 0x85 at index 2 and the data at 3 to 7, leaving mIndex = 8.
     */
    public boolean writeFrame(long m_Len, char[] mRdbuf, long m_CHCFG, char[] imageData){ //写入的数据取自mRdbuf，imageData不使用
        // Framing adds ESC, headers and padding, so the buffer has room beyond the input limit.
        char[] mWr_bufbuf = new char[CH34X_MAX_SRAM_WRITE_LENGTH * 3];

        // Both the write length and the read length must fit within 4096, so the larger of the two
        // is the one checked.
        long	mLen = (m_Len >= m_CHCFG ? m_Len : m_CHCFG);  //最大长度
        if (mLen > CH34X_MAX_SRAM_WRITE_LENGTH)
        {
            Log.d("123456789", "mLen error");
            return false;
        }

        int	i;
        int	mIndex = 0;
        int	mSubLen;

        mWr_bufbuf[mIndex++] = CH34xPACKET_SOP;  //数据帧开头
        if ((flags & 3) == 0) {
            mWr_bufbuf[mIndex++] = 0x4A;
            mWr_bufbuf[mIndex++] = 0x4A;
        }
        mWr_bufbuf[mIndex++] = 0x74;
        if (m_Len > 0)  //数据长度 > 0
        {
            for (i = 0; i < m_Len;) {
                //当前32字节包内剩余的长度
                mSubLen = 32 - mIndex % 32;
                // With two or fewer bytes left in the packet, the rest is zero-filled and a new
                // packet begins. A new packet spends one byte on ESC and two more are reserved, so
                // it carries at most 29 data bytes; the single byte left over is zero-filled on
                // the next pass.
                if (mSubLen <= 2) { //剩余空间不够，用0x00填满，换下一个包
                    while (mSubLen-- > 0) {
                        mWr_bufbuf[mIndex++] = 0x00;
                    }
                    mSubLen = 32;
                }
                //新的包以ESC开头
                if (mSubLen >= 32) {
                    mWr_bufbuf[mIndex++] = CH34xPACKET_ESC;
                    mSubLen = 31;
                }
                //减去长度字节
                mSubLen = mSubLen - 1 - 1;
                // The last segment is cut to the bytes still to be copied.
                if (mSubLen > (m_Len - i)) {
                    mSubLen = (int) (m_Len - i);
                }
                // The count is at most 29, so it fits in the bits below 0x80.
                mWr_bufbuf[mIndex++] = (char) (0x80 | mSubLen);
                for (int j = 0; j < mSubLen ; j++, i++, mIndex++)
                {
                    mWr_bufbuf[mIndex] = mRdbuf[i];
                }
            }
        }

        // The read section re-sends the first write byte with its low bit set: as a new 0x74 0x81
        // segment when more than one byte was written, or by overwriting the lone data byte when
        // exactly one was written. It then emits 0xC0|n read counts for the remaining m_CHCFG - 1
        // bytes. For m_CHCFG = 40 the counts are 32 (0xE0), followed by zero padding to the next
        // packet boundary, and then 7 (0xC7).
        if (m_CHCFG > 0) {
            mSubLen = 32 - mIndex % 32;
            if (mSubLen <= 2) {
                while (mSubLen-- > 0) {
                    mWr_bufbuf[mIndex++] = 0x00;
                }
                mSubLen = 32;
            }

            if (mSubLen >= 32) {
                mWr_bufbuf[mIndex++] = CH34xPACKET_ESC;
            }

            if (m_Len > 1) {
                mWr_bufbuf[mIndex++] = 0x74;
                mWr_bufbuf[mIndex++] = 0x81;
                mWr_bufbuf[mIndex++] = (char)(mRdbuf[0] | 1);
            }else if(m_Len > 0)  {
                //覆盖前一个字节
                mWr_bufbuf[mIndex - 1] = (char)(mRdbuf[0] | 1);
            }

            //读取命令，每段最多32字节
            for (i = 1; i < m_CHCFG;)
            {
                mSubLen = 32 - mIndex % 32;

                if (mSubLen <= 1)
                {
                    if (mSubLen > 0) {mWr_bufbuf[mIndex++] = 0x00;}
                    mSubLen = 32;
                }
                // escape value
                if (mSubLen >= 32) {mWr_bufbuf[mIndex++] = CH34xPACKET_ESC;}

                mSubLen = (int) (m_CHCFG - i);
                if (mSubLen >= 32) {mSubLen = 32;}
                mWr_bufbuf[mIndex++] = (char) (0xC0 | mSubLen);
                i += mSubLen;

                //满32字节时，加0x00并跳到下一个包
                if (mSubLen >= 32) {
                    mWr_bufbuf[mIndex++] = 0x00;
                    // The bytes skipped here keep their zero value from the freshly allocated
                    // array.
                    mIndex = mIndex + (32 - mIndex % 32);
                }
            }

            mSubLen = 32 - mIndex % 32;

            if (mSubLen <= 1) {
                if (mSubLen > 0) {
                    mWr_bufbuf[mIndex++] = 0x00;
                }
                mSubLen = 32;
            }

            if (mSubLen >= 32) {
                mWr_bufbuf[mIndex++] = CH34xPACKET_ESC;	/* 重新计算ESC */
            }
            // A bare 0xC0 ends the read section.
            mWr_bufbuf[mIndex++] = 0xC0;
        }
        /* 结束包 */
        mSubLen = 32 - mIndex % 32;
        // When only one byte is left in the packet it is zero-filled so that the end marker starts
        // a new packet after ESC.
        if (mSubLen <= 1) {	/* ESC字符不够计算，填充 */
            if (mSubLen > 0) {
                mWr_bufbuf[mIndex++] = 0x00;
            }
            mSubLen = 32;
        }

        if (mSubLen >= 32) {
            mWr_bufbuf[mIndex++] = CH34xPACKET_ESC;	/* 重新计算ESC */
        }
        mWr_bufbuf[mIndex++] = 0x75;
        mWr_bufbuf[mIndex++] = 0x00;

        // add read data command
        if (m_CHCFG > 0) {
            // An 8-byte trailer holds 0x20 and, at offset 4, the number of 32-byte reads: (40 +
            // 31) / 32 = 2 for m_CHCFG = 40. Its other bytes stay zero.
            mWr_bufbuf[mIndex] = 0x20;
            mWr_bufbuf[mIndex + 4] = (char) ((m_CHCFG + 32 - 1) / 32);  //读取次数
            mIndex += 8;
        }

        if (m_CHCFG > 0) {
            Log.d("123456789", "CH34xWriteRead start length-->" + mIndex);
            long mRet;
            // The length check includes the trailer, but only the bytes before it are sent. The
            // trailer is read back here only to verify the command and the count.
            if (mIndex >= 8 && mIndex <= CH34X_MAX_SRAM_WRITE_LENGTH) {
                //最后8字节的读命令不发送
                int writeLength = mIndex - 8;
                long readCommand = mWr_bufbuf[writeLength];
                long readTimes = mWr_bufbuf[writeLength + 4] & 0xff;
                Log.d("123456789", "CH34xWriteRead caculate times readTimes-->" + readTimes);
                if (readCommand * readTimes == 0) {
                    mRet = -3;
                } else {
                    // call back
                    if (callback != null) {
                        ThermalImageUtil2.UsbCallback usbCallback = (ThermalImageUtil2.UsbCallback)callback;
                        usbCallback.onWriteStart();
                    }
                    // readLength is stored before readPending because ReadThread reads the length
                    // only after it sees the flag. The 50 ms pause lets a polling ReadThread start
                    // its bulk read before the command goes out.
                    readLength = (int)m_CHCFG;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    readPending = true;  //通知读线程开始读

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    Log.d("123456789", "CH34xWriteRead writestart");
                    mRet = bulkWrite(mWr_bufbuf, writeLength);
                    Log.d("123456789", "CH34xWriteRead write result"+mRet);
                    // bulkWrite returns -1 when fewer bytes were sent than requested, which maps
                    // to -4 and a false result.
                    if (mRet < 0 ){
                        mRet = -4;
                    }
                }
            } else {
                Log.d("123456789", "The Length Input Error");
                mRet = -6;
            }
            if (mRet < 0) {
                Log.d("123456789", "Return length is not equal to input length");
                return false;
            }
        }else if (mIndex > CH34X_MAX_SRAM_WRITE_LENGTH || bulkWrite(mWr_bufbuf, mIndex) < 0) {
            Log.d("123456789", "WriteData error");
            return false;
        }

        return true;
    }

    /**
     * Blocks until exactly length bytes arrive, at most 32 per transfer with a 10 s timeout; zero
     * or negative results are retried while the device stays open, else the bytes so far return.
     */
    public byte[] readBytes(int length) {
        Log.d("123456789", "\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        byte[] buffer = new byte[length];
        int currentSize = 0;
        // 32 matches the max packet size of the endpoints accepted in claimDevice.
        byte[] tempBuffer = new byte[32];

        while (currentSize < length) {
            Arrays.fill(tempBuffer, (byte) 0); // clear the tempBuffer before read to ensure the buffer is empty

            int receivedSize = connection.bulkTransfer(readEndpoint, tempBuffer, 32, 10000);           //timeout is in millis
            if (receivedSize > 0) {
                System.arraycopy(tempBuffer, 0, buffer, currentSize, receivedSize);
                currentSize += receivedSize;
                Log.d("123456789", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\ufffd" + receivedSize);
            } else if (!deviceOpened) {
                // Returns a shorter array, which ReadThread reports as a read error.
                return Arrays.copyOf(buffer, currentSize);
            }
        }
        Log.d("123456789", "\u022b\ufffd\ufffd\ufffd\ufffd\ufffd\u0776\ufffd\ufffd\ufffd\ufffd\ufffd");
        return buffer;
    }


    /**
     * Polls readPending without sleeping while running is true, so running must be set before the
     * thread starts. A full-length result is stored in the owner's rawFrame and flagged through
     * updateState; a short result goes to onReadError.
     */
    public class ReadThread extends Thread {
        @Override
        public void run() {
            byte[] receivedBytes;
            Log.d("123456789", "\ufffd\u07f3\u033f\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            while (running) {
                if (readPending) {
                    // The length is captured once, so the length check below compares against the
                    // same value that was read.
                    int length = readLength;
                    receivedBytes = readBytes(length);
                    // Cleared only after the read completes, so a new request must wait until the
                    // data has been handed over. readLength is left as the writer set it, so a
                    // request raised meanwhile is never read with length 0.
                    readPending = false;

                    if (callback != null) {
                        if(receivedBytes.length == length) {
                            //把数据交给ThermalImageUtil2
                            ThermalImageUtil2 util = ((ThermalImageUtil2.UsbCallback)callback).owner();
                            util.rawFrame = receivedBytes;
                            ThermalImageUtil2.updateState(util, true);
                            Log.d("tagg", "zzUSB read success data: " + MyOperator.bytesToHexString(receivedBytes, receivedBytes.length));
                        }else {
                            ((ThermalImageUtil2.UsbCallback)callback).onReadError("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd");
                        }
                    }
                }
            }
            Log.d("123456789", "\ufffd\u07f3\u033d\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        }
    }

    //write to Endpoint, 按32字节分包发送
    public long bulkWrite(char[] mWbuf, long mLen) {
        Log.d("123456789", "Write Data start length: " + mLen);

        // Wrlen is the sum of every transfer result, including negative ones, and the method
        // returns -1 unless that sum equals mLen.
        long	Wrlen = 0;
        int	mIndex = 0;
        int	mSublen = 0;
        int length = (int)mLen;
        byte[] sendbuf = new byte[length];

        // Each char is narrowed to its low 8 bits.
        for(int i=0; i < mLen; i++){ sendbuf[i] = (byte) mWbuf[i];}

        Log.d("123456789", "Write Data start mWrbuf: " + sendbuf.length);
        Log.d("123456789", "Write Data mWrbuf : " + MyOperator.bytesToHexString(sendbuf, sendbuf.length));

        byte[] tempbyte = new byte[32];
        // packetCount is length / 32 + 1, so when the length is a multiple of 32 the last pass
        // sends zero bytes; a length of 64 gives three passes of 32, 32 and 0.
        int packetCount = length / 32 + 1;

        while (packetCount > mIndex)
        {
            Arrays.fill(tempbyte, (byte) 0);
            int offset = mIndex * 32;
            mSublen = Math.min(32, length - offset);
            System.arraycopy(sendbuf, offset, tempbyte, 0, mSublen);
            Log.d("123456789", "Write Data length: " + mSublen);
            Log.d("123456789", "Write Data : " + MyOperator.bytesToHexString(tempbyte, mSublen));
            int result = connection.bulkTransfer(writeEndpoint, tempbyte, mSublen, timeout);
            Log.d("123456789", "Write Data result: " + result);

            if(result < 0){
                Log.d("123456789", "Write Data Error");
            }
            Wrlen += result;
            mIndex++;
        }

        if(Wrlen != mLen) {
            return -1;
        }
        return Wrlen;
    }

    /*
    *claimDevice
    * 抢占设备
     */
    public synchronized void claimDevice(UsbDevice dv) {
        // Any previous connection is released and closed first. The method then takes the first
        // interface that is vendor-specific with subclass 1 and protocol 2, and keeps that
        // interface's bulk endpoints whose max packet size is 32, the last match in each direction
        // winning. The fields and deviceOpened are set only after a successful claim. Because it
        // uses usbManager, the driver must have been set up by scanDevices and not closed since.
        if (dv == null) return;
        if(connection != null){
            if (usbInterface != null) {
                connection.releaseInterface(usbInterface);
                usbInterface = null;
            }
            connection.close();
            device = null;
            usbInterface = null;
        }
        UsbInterface intf = null;
        for (int i = 0; i < dv.getInterfaceCount(); i++) {
            if (dv.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC &&
                    dv.getInterface(i).getInterfaceSubclass() == 0x01 &&
                    dv.getInterface(i).getInterfaceProtocol() == 0x02
                    ) {
                intf = dv.getInterface(i);
                break;
            }
        }

        if (intf != null) {
            UsbDeviceConnection conn = usbManager.openDevice(dv);
            // Passing true to claimInterface forces any kernel driver off the interface.
            if (conn != null && conn.claimInterface(intf, true)) {
                device = dv;
                connection = conn;
                usbInterface = intf;

                // Enumerate endpoints and set flags as appropriate
                for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                    UsbEndpoint ep = usbInterface.getEndpoint(i);
                    if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getMaxPacketSize() == 32) {
                        if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                            readEndpoint = ep;
                        } else {
                            writeEndpoint = ep;
                        }
                    }
                }
                if(deviceOpened != true){
                    deviceOpened = true;
                }
            } else if (conn != null) {
                // A connection that opened but could not claim the interface is closed rather than
                // kept.
                conn.close();
            }
        }
    }
}
