package com.common.bket.api.util;

/**
 * CRC-16/Modbus of the board frames (initial 0xFFFF, reflected polynomial 0xA001), sent low byte
 * first after the frame.
 */
public class CRC16Util {

    public static int getCrc16(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    /**
     * 在数据后追加CRC校验位
     */
    public static byte[] serialdata(byte[] data) {
        int crc = getCrc16(data, data.length);
        byte[] frame = new byte[data.length + 2];
        System.arraycopy(data, 0, frame, 0, data.length);
        frame[data.length] = (byte) crc;
        frame[data.length + 1] = (byte) (crc >> 8);
        return frame;
    }

    /**
     * 校验十六进制字符串帧的CRC: the last two bytes must be the CRC of the bytes before them.
     */
    public static boolean isverify(String hex) {
        byte[] frame = HexUtil.hexStr2Bytes(hex);
        if (frame == null || frame.length < 3) {
            return false;
        }
        int crc = getCrc16(frame, frame.length - 2);
        return (frame[frame.length - 2] & 0xFF) == (crc & 0xFF)
                && (frame[frame.length - 1] & 0xFF) == (crc >> 8);
    }
}
