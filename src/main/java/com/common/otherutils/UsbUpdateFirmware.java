/*
 * Flashes a firmware image from external storage to a USB-attached module. openReader copies the
 * bundled asset files to /sdcard, picks a product/vendor id pair for the module id, and stores the
 * first matching attached device in usbReader. usbModuleUpdate then needs /sdcard/project.bin and
 * a non-null usbReader. It finds an updater device with connectUsb and runs getUpdate: one REQUEST
 * frame with the file's length and checksum, then up to five rounds of sending the file in
 * 7000-byte chunks, with a CHECK frame after each failed round. Each exchange opens the updater,
 * writes one bulk packet, reads one reply into readData and closes again. Each pause blocks the
 * calling thread for three seconds.
 */
package com.common.otherutils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class UsbUpdateFirmware
{
    /**
     * Set by openReader, which searches only while this is null. usbModuleUpdate only checks it
     * for null, and closeReader clears it.
     */
    public UsbDevice usbReader = null;
    public UsbManager mUsbManager = null;
    public Context mContext = null;
    /**
     * The device that every bulk transfer in requestUpdateDataBtn uses; connectUsb replaces it on
     * each call.
     */
    public UsbDevice updater = null;
    public final int UPDATE_PID_SMALL = 0x5760;
    public final int UPDATE_VID_SMALL = 0x0483;
    public final int UPDATE_PID_BIG = 0x5761;
    public final int UPDATE_VID_BIG = 0x0483;
    /**
     * Zero until setModule_pid_vid maps a known module id; an unknown id leaves the earlier pair
     * in place.
     */
    public int UPDATE_MODEL_PID = 0;
    public int UPDATE_MODEL_VID = 0;
    public final int UPDATE_PID_WINDOWS = 0x0289;
    public final int UPDATE_VID_WINDOWS = 0x28E9;
    /**
     * Mark values passed to requestOrCheck and requestUpdateDataBtn; the mark decides which device
     * pairs are searched and how a reply is judged.
     */
    public final int REQUEST = 0;
    public final int CHECK = 1;
    public final int DOWNLOAD_1 = 2;
    public final int DOWNLOAD_FINISH = 3;
    /**
     * Counts CHECK rounds in getUpdate and is reset at the start of each update.
     */
    public  int checkCount = 0;
    /**
     * Set to true only when the reply to the final chunk is accepted; getUpdate returns it.
     */
    public boolean finalRet = false;
    public final int NEW_PID = 0x0289;
    public final int NEW_VID = 0x28E9;
    /**
     * Reply bytes of the latest exchange, or null when the read returned -1.
     */
    public byte[] readData = null;
    public static final int MODULE_MELEXIS90640_WIDE = 4;
    public static final int MODULE_MELEXIS90640_NARROW = 9;
    public static final int MODULE_MELEXIS90641_NARROW = 8;
    public static final int MODULE_MELEXIS90641_WIDE = 10;
    public static final int MODULE_TP23_1 = 19;
    public static final int MODULE_TP23_2 = 20;
    public static final int MODULE_TP24 = 21;
    public static final int MODULE_TP53 = 25;
    public static final int MODULE_TP13 = 26;

    /**
     * -1 lies outside the 16-bit range of USB product and vendor ids, so the extra pair adds no
     * match.
     */
    private boolean connectUsb(Context context)
    {
        return connectUsb(context,-1,-1);
    }


    /**
     * Scans every attached device against the fixed pairs, the module pair and the caller's pair.
     * It returns true at once if a match already has permission. Otherwise it asks for permission
     * and keeps scanning, so true means a match was found, not that access was granted.
     */
    private boolean connectUsb(Context context,int ex_pid, int ex_vid)
    {
        setLog("update-connectUSB");
        boolean b = false;
        // The broadcast carries the user's answer to the permission dialog.
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext())
        {
            UsbDevice device = deviceIterator.next();
            int DevicePID = device.getProductId();
            int DeviceVID = device.getVendorId();
            if (((DevicePID == UPDATE_PID_BIG && DeviceVID == UPDATE_VID_BIG) ||
                    (DevicePID == UPDATE_PID_SMALL && DeviceVID == UPDATE_VID_SMALL)) ||
                    (DevicePID==UPDATE_MODEL_PID && DeviceVID == UPDATE_MODEL_VID) ||
                    (DevicePID==UPDATE_PID_WINDOWS && DeviceVID==UPDATE_VID_WINDOWS) ||
                    (DevicePID==ex_pid && DeviceVID==ex_vid))
            {
                updater = device;
                b = true;
                // Stopping here keeps updater on a permitted device; without the early return, a
                // later match would overwrite updater.
                if (mUsbManager.hasPermission(updater))
                {
                    return b;
                }
                mUsbManager.requestPermission(updater, mPermissionIntent);
                b = true;
            }
        }
        return b;
    }

    /**
     * Copies the asset files before searching.
     */
    public boolean openReader(Context context,int moduleId)
    {
        return openReader(context,moduleId,true);
    }

    /**
     * Returns true when a matching device is found, whether or not permission is already granted.
     * It returns false if usbReader is already set, nothing matches, or an exception is thrown.
     * Example: moduleId 21 sets the model pair to 0x5766/0x0483 before the scan.
     */
    public  boolean openReader(Context context,int moduleId,boolean isCopyFile)
    {
        try
        {
            if(isCopyFile)
            {
                CopyAssetsDir(context, "updateFile", "/sdcard");
            }

            // Must run before the scan so the module pair takes part in the match below.
            setModule_pid_vid(moduleId);

            this.mContext = context;
            if (usbReader == null)
            {
                boolean b = false;
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this.mContext, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
                mUsbManager = (UsbManager) this.mContext.getSystemService(Context.USB_SERVICE);
                HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
                Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
                while (deviceIterator.hasNext())
                {
                    UsbDevice device = deviceIterator.next();
                    int DevicePID = device.getProductId();
                    int DeviceVID = device.getVendorId();
                    // The small pair is skipped when the product name contains "SCANNER", so a
                    // scanner that shares those ids is not taken for the module.
                    if ((DevicePID == UPDATE_PID_BIG && DeviceVID == UPDATE_VID_BIG) ||
                            (DevicePID == UPDATE_PID_SMALL && DeviceVID == UPDATE_VID_SMALL && !device.getProductName().contains("SCANNER")) ||
                            (DevicePID == UPDATE_MODEL_PID && DeviceVID == UPDATE_MODEL_VID)||
                            (DevicePID==UPDATE_PID_WINDOWS && DeviceVID==UPDATE_VID_WINDOWS))
                    {
                        usbReader = device;
                        b = true;
                        if (mUsbManager.hasPermission(usbReader))
                        {
                            return b;
                        }
                        mUsbManager.requestPermission(usbReader, mPermissionIntent);
                    }
                }
                return b;
            }
            // A reader is already held; closeReader must run before a new search can happen.
            return false;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Ids 4 and 9 map to the same pair as the SMALL constants, and ids 8 and 10 to the same pair
     * as BIG. The TP ids get their own product ids.
     */
    private void setModule_pid_vid(int moduleId)
    {
        if(moduleId==MODULE_MELEXIS90640_WIDE||moduleId==MODULE_MELEXIS90640_NARROW)
        {
            UPDATE_MODEL_PID = 0x5760;
            UPDATE_MODEL_VID = 0x0483;
        }
        else if(moduleId==MODULE_MELEXIS90641_NARROW||moduleId==MODULE_MELEXIS90641_WIDE)
        {
            UPDATE_MODEL_PID = 0x5761;
            UPDATE_MODEL_VID = 0x0483;
        }
        else if(moduleId==MODULE_TP23_1||moduleId==MODULE_TP23_2||moduleId==MODULE_TP24)
        {
            UPDATE_MODEL_PID = 0x5766;
            UPDATE_MODEL_VID = 0x0483;
        }
        else if (moduleId==MODULE_TP53)
        {
            UPDATE_MODEL_PID = 0x5768;
            UPDATE_MODEL_VID = 0x0483;
        }
        else if(moduleId==MODULE_TP13)
        {
            UPDATE_MODEL_PID = 0x5770;
            UPDATE_MODEL_VID = 0x0483;
        }
    }

    /**
     * Drops both references and deletes the copied image, so the next update needs openReader to
     * copy the file again.
     */
    public void closeReader()
    {
        try
        {
            if ((this.usbReader != null) || (this.mUsbManager != null))
            {
                this.usbReader = null;
                this.mUsbManager = null;
            }
            File file = new File("/sdcard/project.bin");
            if (file.exists())
            {
                file.delete();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Copies each top-level entry of assetDir into targetDir. It returns the entry names, or null
     * if the listing failed; one failed copy does not stop the others.
     */
    private String[] CopyAssetsDir(Context context, String assetDir, String targetDir)
    {
        String[] fileNames = null;
        String[] assetNames;
        try
        {
            assetNames = context.getResources().getAssets().list(assetDir);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            assetNames = null;
        }
        if (assetNames != null)
        {
            fileNames = new String[assetNames.length];
            for (int i = 0; i < assetNames.length; i++)
            {
                fileNames[i] = assetNames[i];
                CopyAssetsFile(context, assetDir + "/" + assetNames[i], targetDir);
            }
        }
       return fileNames;
    }

    private Boolean CopyAssetsFile(Context context, String assetPath, String targetDir)
    {
        Boolean result = Boolean.valueOf(true);
        AssetManager assetManager = context.getAssets();
        String outPath;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try
        {
            inputStream = assetManager.open(assetPath);
            // Cuts the text up to the first slash, so the asset "updateFile/a.bin" is written to
            // targetDir + "/a.bin".
            outPath = targetDir + "/" + assetPath.substring(assetPath.indexOf('/') + 1, assetPath.length());
            outputStream = new FileOutputStream(outPath);
            // Copies in 1 KB blocks until read returns -1.
            byte[] buffer = new byte[1024];
            for (;;)
            {
                int i = inputStream.read(buffer);
                if (i == -1) {
                    break;
                }
                outputStream.write(buffer, 0, i);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = Boolean.valueOf(false);
        }
        finally
        {
            // On success the streams are already closed here; closing them again does no harm.
            try { if (inputStream != null) inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
            try { if (outputStream != null) outputStream.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return result;
    }

    /**
     * Sends REQUEST, then tries the download. After each failed attempt it sleeps, sends CHECK,
     * counts the round and sleeps again. With checkCount reaching 5 the condition short-circuits,
     * so there are at most five download attempts and five CHECKs. The CHECK result is not used.
     */
    private boolean getUpdate(Context context)
    {
        checkCount = 0;
        finalRet = false;
        requestOrCheck(context,REQUEST);
        sleep();
        while (checkCount<5 && !downloadFile(context))
        {
            sleep();
            requestOrCheck(context, CHECK);
            checkCount++;
            sleep();
        }
        // downloadFile returns true only when it also set finalRet, so this matches the loop's
        // outcome.
        if (finalRet)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean requestOrCheck(Context context,int mark)
    {
        // REQUEST searches all the known pairs, while CHECK searches only the WINDOWS pair, which
        // the base list also contains.
        if(mark==REQUEST)
        {
            connectUsb(context);
        }
        else if(mark==CHECK)
        {
            connectUsb(context,UPDATE_PID_WINDOWS,UPDATE_VID_WINDOWS);
        }
        byte[] fileBytes=null;
        try {
            fileBytes = getBytes4File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/project.bin");
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Length in hex, left-padded to 8 digits. Example: 70000 bytes is 0x11170, which becomes
        // "00011170" and then size2 "70110100".
        int j = fileBytes.length;
        String size=Integer.toHexString(j);
        while (size.length()<8)
        {
            size="0"+size;
        }
        // file length with its byte order reversed
        String size2=size.substring(size.length()-2,size.length())+size.substring(size.length()-4,size.length()-2)+size.substring(size.length()-6,size.length()-4)+size.substring(0,size.length()-6);
        // Only the low 16 bits are taken from the hex string, so high bits that getCRC leaves in
        // place do not matter. Example: "1a2b" becomes "2b1a"; toBytes upper-cases it later.
        String crc = Long.toHexString(getCRC(fileBytes,fileBytes.length));
        // low 16 bits of the CRC, low byte first
        crc = crc.substring(crc.length()-2,crc.length()) + crc.substring(crc.length()-4,crc.length()-2);
        // Frame layout: a fixed header, the 4-byte length and the 2-byte checksum.
        String content = "AAAAAA966900078020"+size2+crc;

        // The trailing byte is the XOR of every frame byte after the first five, that is, from
        // "00078020" onward.
        byte[] verify = toBytes(content + toHexString(new byte[]{getXor(toBytes("00078020"+size2+crc))}));
        return requestUpdateDataBtn(verify, mark);
    }

    /**
     * Sends the file in 7000-byte slices. Middle slices use DOWNLOAD_1, whose replies are not
     * judged, and only the last slice's verdict is returned. Example: 15000 bytes are sent as
     * [0,7000) and [7000,14000), then [14000,15000) as DOWNLOAD_FINISH. Exactly 14000 bytes give
     * one middle slice and a final [7000,14000).
     */
    private boolean downloadFile(Context context) {
        if (connectUsb(context,UPDATE_PID_WINDOWS,UPDATE_VID_WINDOWS))
        {
            try
            {
                byte[] project_bin_all = getBytes4File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/project.bin");
                int mLength = project_bin_all.length;
                int count1 = 0;
                int count2 = 7000;
                setLog("project_bin_all length[" + mLength + "]");
                if (mLength <= 7000)
                {
                    return requestUpdateDataBtn(Arrays.copyOfRange(project_bin_all, 0, mLength), DOWNLOAD_FINISH);
                }
                else {
                    while (mLength - count1 > 7000)
                    {
                        requestUpdateDataBtn(Arrays.copyOfRange(project_bin_all, count1, count2), DOWNLOAD_1);
                        setLog("count1[" + count1 + "] count2[" + count2 + "]");
                        count1 = count2;
                        count2 += 7000;
                    }
                    setLog("count1[" + count1 + "] count2[" + mLength + "]");
                    return requestUpdateDataBtn(Arrays.copyOfRange(project_bin_all, count1, mLength), DOWNLOAD_FINISH);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 256 entries, indexed by one byte in getCRC.
     */
    public long[] crc_16tab = {
            0x0000, 0x1021, 0x2042, 0x3063, 0x4084, 0x50a5, 0x60c6, 0x70e7,
            0x8108, 0x9129, 0xa14a, 0xb16b, 0xc18c, 0xd1ad, 0xe1ce, 0xf1ef,
            0x1231, 0x0210, 0x3273, 0x2252, 0x52b5, 0x4294, 0x72f7, 0x62d6,
            0x9339, 0x8318, 0xb37b, 0xa35a, 0xd3bd, 0xc39c, 0xf3ff, 0xe3de,
            0x2462, 0x3443, 0x0420, 0x1401, 0x64e6, 0x74c7, 0x44a4, 0x5485,
            0xa56a, 0xb54b, 0x8528, 0x9509, 0xe5ee, 0xf5cf, 0xc5ac, 0xd58d,
            0x3653, 0x2672, 0x1611, 0x0630, 0x76d7, 0x66f6, 0x5695, 0x46b4,
            0xb75b, 0xa77a, 0x9719, 0x8738, 0xf7df, 0xe7fe, 0xd79d, 0xc7bc,
            0x48c4, 0x58e5, 0x6886, 0x78a7, 0x0840, 0x1861, 0x2802, 0x3823,
            0xc9cc, 0xd9ed, 0xe98e, 0xf9af, 0x8948, 0x9969, 0xa90a, 0xb92b,
            0x5af5, 0x4ad4, 0x7ab7, 0x6a96, 0x1a71, 0x0a50, 0x3a33, 0x2a12,
            0xdbfd, 0xcbdc, 0xfbbf, 0xeb9e, 0x9b79, 0x8b58, 0xbb3b, 0xab1a,
            0x6ca6, 0x7c87, 0x4ce4, 0x5cc5, 0x2c22, 0x3c03, 0x0c60, 0x1c41,
            0xedae, 0xfd8f, 0xcdec, 0xddcd, 0xad2a, 0xbd0b, 0x8d68, 0x9d49,
            0x7e97, 0x6eb6, 0x5ed5, 0x4ef4, 0x3e13, 0x2e32, 0x1e51, 0x0e70,
            0xff9f, 0xefbe, 0xdfdd, 0xcffc, 0xbf1b, 0xaf3a, 0x9f59, 0x8f78,
            0x9188, 0x81a9, 0xb1ca, 0xa1eb, 0xd10c, 0xc12d, 0xf14e, 0xe16f,
            0x1080, 0x00a1, 0x30c2, 0x20e3, 0x5004, 0x4025, 0x7046, 0x6067,
            0x83b9, 0x9398, 0xa3fb, 0xb3da, 0xc33d, 0xd31c, 0xe37f, 0xf35e,
            0x02b1, 0x1290, 0x22f3, 0x32d2, 0x4235, 0x5214, 0x6277, 0x7256,
            0xb5ea, 0xa5cb, 0x95a8, 0x8589, 0xf56e, 0xe54f, 0xd52c, 0xc50d,
            0x34e2, 0x24c3, 0x14a0, 0x0481, 0x7466, 0x6447, 0x5424, 0x4405,
            0xa7db, 0xb7fa, 0x8799, 0x97b8, 0xe75f, 0xf77e, 0xc71d, 0xd73c,
            0x26d3, 0x36f2, 0x0691, 0x16b0, 0x6657, 0x7676, 0x4615, 0x5634,
            0xd94c, 0xc96d, 0xf90e, 0xe92f, 0x99c8, 0x89e9, 0xb98a, 0xa9ab,
            0x5844, 0x4865, 0x7806, 0x6827, 0x18c0, 0x08e1, 0x3882, 0x28a3,
            0xcb7d, 0xdb5c, 0xeb3f, 0xfb1e, 0x8bf9, 0x9bd8, 0xabbb, 0xbb9a,
            0x4a75, 0x5a54, 0x6a37, 0x7a16, 0x0af1, 0x1ad0, 0x2ab3, 0x3a92,
            0xfd2e, 0xed0f, 0xdd6c, 0xcd4d, 0xbdaa, 0xad8b, 0x9de8, 0x8dc9,
            0x7c26, 0x6c07, 0x5c64, 0x4c45, 0x3ca2, 0x2c83, 0x1ce0, 0x0cc1,
            0xef1f, 0xff3e, 0xcf5d, 0xdf7c, 0xaf9b, 0xbfba, 0x8fd9, 0x9ff8,
            0x6e17, 0x7e36, 0x4e55, 0x5e74, 0x2e93, 0x3eb2, 0x0ed1, 0x1ef0
    };


    /**
     * Table-driven checksum starting from 0. For each byte, bits 8–15 of the running value XOR the
     * byte pick a table entry, which is XORed into the value shifted left by 8. The value is not
     * masked, so callers use only its low 16 bits. len may be shorter than the array to cover a
     * prefix.
     */
    private long getCRC(byte[] bytes,int len)
    {
        long result = 0;

        for (int i=0;i<len;i++)
        {
            result = result << 8 ^ crc_16tab[(int) ((result >> 8 ^ bytes[i]) & 0xff)];
        }
        return result;
    }

    /**
     * Endpoint 0 of interface 0 is used for reading and endpoint 1 for writing. The device is
     * opened, claimed with force, written with a 2500 ms timeout, read into a 5120-byte buffer
     * with a 500 ms timeout, then closed. A null updater or failed open gives false.
     */
    private boolean requestUpdateDataBtn(byte[] sss,int mark)
    {
        byte[] sendData = sss;
        if (this.updater != null)
        {
            UsbInterface iface = this.updater.getInterface(0);
            UsbEndpoint inEndpoint = iface.getEndpoint(0);
            UsbEndpoint outEndpoint = iface.getEndpoint(1);
            int size;
            UsbDeviceConnection mConnection;
            try {
                mConnection = this.mUsbManager.openDevice(this.updater);
                if (mConnection==null)
                {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            mConnection.claimInterface(iface, true);
            mConnection.bulkTransfer(outEndpoint, sendData, sendData.length, 2500);
            setLog("send >> length[" + sendData.length + "] " + toHexString(sendData));
            int rn = 5120;
            byte[] receive = new byte[rn];

            size = mConnection.bulkTransfer(inEndpoint, receive, receive.length, 500);
            mConnection.close();
            // Cleared first so a failed read leaves no stale reply from an earlier exchange.
            this.readData = null;
            if (size != -1)
            {
                this.readData = Arrays.copyOfRange(receive, 0, size);
                setLog("receive >> " + toHexString(this.readData));
            }
            else
            {
                setLog("receive >> -1");
            }
            // REQUEST succeeds whatever the reply says. CHECK needs more than 10 reply bytes with
            // byte 9 equal to 1. DOWNLOAD_FINISH needs byte 9 equal to 0 and also sets finalRet.
            // DOWNLOAD_1 always returns false.
            if(mark==REQUEST)
            {
                return true;
            }
            else if(mark==CHECK && !(this.readData==null || this.readData.length <=10) )
            {
                if (size != -1 && this.readData[9] == 0x01)
                {
                    return true;
                }
            }
            else if(mark==DOWNLOAD_FINISH)
            {
                if (!(this.readData==null || this.readData.length <=10))
                {
                    if (size != -1 && this.readData[9] == 0x00)
                    {
                        finalRet = true;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Two upper-case digits per byte, so {0x0A, (byte)0xFF} gives "0AFF"; null gives an empty
     * string.
     */
    public static String toHexString(byte[] b) {
        if (b == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1) {
                sb.append("0");
            }
            sb.append(s.toUpperCase());
        }

        return sb.toString();
    }

    /**
     * Odd input is padded with a trailing "0", so "ABC" gives {0xAB, 0xC0}. i counts output bytes
     * while j steps over digit pairs.
     */
    public static byte[] toBytes(String hex) {
        hex = hex.toUpperCase();
        int j = hex.length();
        if (j % 2 == 1)
        {
            hex = hex + "0";
            j++;
        }
        byte[] bytes = new byte[j >> 1];
        String str = "0123456789ABCDEF";
        int i = 0;
        for (j = 0; i < bytes.length; j += 2)
        {
            bytes[i] = ((byte)((byte)(str.indexOf(hex.charAt(j)) << 4) | (byte)str.indexOf(hex.charAt(j + 1))));
            i++;
        }
        return bytes;
    }

    /**
     * Reads the whole file into memory 1 KB at a time. Errors are logged and rethrown, so a
     * missing file reaches the caller as an IOException.
     */
    public static byte[] getBytes4File(String path)
            throws IOException
    {
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        DataInputStream dataInputStream = null;
        ByteArrayOutputStream byteOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try
        {
            inputStream = new FileInputStream(path);
            bufferedInputStream = new BufferedInputStream(inputStream);
            dataInputStream = new DataInputStream(bufferedInputStream);
            byteOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteOutputStream);
            byte[] buffer = new byte[1024];
            for (;;)
            {
                int i = dataInputStream.read(buffer);
                if (i < 0)
                {
                    return byteOutputStream.toByteArray();
                }
                dataOutputStream.write(buffer, 0, i);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            if (inputStream != null) {
                inputStream.close();
            }
            if (dataInputStream != null) {
                dataInputStream.close();
            }
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
            if (byteOutputStream != null) {
                byteOutputStream.close();
            }
            if (dataOutputStream != null) {
                dataOutputStream.close();
            }
        }
    }
    /**
     * The interrupt is logged and swallowed, so the caller keeps going after a shorter pause.
     */
    private void sleep()
    {
        try
        {
            Thread.sleep(3 * 1000);
        }
        catch (InterruptedException ex1)
        {
            ex1.printStackTrace();
        }
    }
    /**
     * XOR of all bytes, seeded with the first; an empty array throws
     * ArrayIndexOutOfBoundsException. The callers here always pass at least one byte.
     */
    public static byte getXor(byte[] datas) {

        byte temp = datas[0];

        for (int i = 1; i < datas.length; i++) {
            temp ^= datas[i];
        }

        return temp;
    }

    /**
     * Needs the copied image and a reader found by openReader. It returns false without contacting
     * the device if either is missing, and also when no updater device is found.
     */
    public boolean usbModuleUpdate(Context context)
    {
        if (!(new File("/sdcard/project.bin").exists()))
        {
            setLog("not found update file");
            return false;
        }

        if(usbReader==null)
        {
            setLog("not found module");
            return false;
        }

        if(connectUsb(context))
        {
            if(getUpdate(context))
            {
                setLog("update success");
                return true;
            }
            else
            {
                setLog("update failed");
            }
        }
        return false;
    }

    /**
     * Every message goes to the debug log under the tag "update".
     */
    private void setLog(String msg)
    {
       Log.d("update",msg);
    }
}
