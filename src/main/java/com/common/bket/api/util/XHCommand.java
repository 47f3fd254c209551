/*
 * Builds command frames for boards. Each method puts the header bytes 0x42 0x4B, a length byte,
 * the board code, the board number, a command number and any data bytes in that order, then
 * returns what CRC16Util.serialdata makes of that array. The methods share no state and need no
 * call order; they differ only in command number and payload. Numeric fields are given to
 * HexUtil.lenarr2 as decimal strings.
 */
package com.common.bket.api.util;

public class XHCommand {


    /**
     * 获取单板板子版本
     * ('B','K',5,code,num,命令1,CRC校验位)
     */
    public byte[] getVersion(int num, int code) {
        byte[] cmd1 = new byte[]{0x42, 0x4B};//头效验
        // The length byte is five plus the number of data bytes: 5 here with no payload, 6 for one
        // byte, 7 for two, and 0x0D (13) for eight.
        byte len = 0x05;
        // The parameters arrive as (num, code), but code is placed ahead of num in the frame;
        // every method here keeps that order.
        byte[] cmd = HexUtil.byteMerger5(cmd1, HexUtil.lenarr2(String.valueOf(len)),
                HexUtil.lenarr2(String.valueOf(code)), HexUtil.lenarr2(String.valueOf(num)), HexUtil.lenarr2(String.valueOf(1)));
        return CRC16Util.serialdata(cmd);
    }

    /**
     * 主动查询
     * ('B','K',5,code,num,命令3,CRC校验位)
     */
    public byte[] query(int num, int code) {
        byte[] cmd1 = new byte[]{0x42, 0x4B};//头效验
        byte len = 0x05;
        byte[] cmd = HexUtil.byteMerger5(cmd1, HexUtil.lenarr2(String.valueOf(len)),
                HexUtil.lenarr2(String.valueOf(code)), HexUtil.lenarr2(String.valueOf(num)), HexUtil.lenarr2(String.valueOf(3)));
        // Command 3 with no payload; the body matches getVersion apart from the command number.
        return CRC16Util.serialdata(cmd);
    }

    /**
     * 测温库
     * ('B','K',13,cod,num,命令4,data[0]~data[7],CRC校验位)
     */
    public byte[] controlTemperature(int num, int cod, int[] data) {
        byte[] cmd1 = new byte[]{0x42, 0x4B};//头效验
        byte len = 0x0D;
        // data needs at least eight entries or indexing throws ArrayIndexOutOfBoundsException.
        // Later entries are ignored, and each int keeps only its low eight bits, so 300 is sent as
        // 44.
        byte[] cmd = HexUtil.byteMerger6(cmd1, HexUtil.lenarr2(String.valueOf(len)),
                HexUtil.lenarr2(String.valueOf(cod)), HexUtil.lenarr2(String.valueOf(num)), HexUtil.lenarr2(String.valueOf(4)),
                new byte[]{(byte) data[0], (byte) data[1], (byte) data[2], (byte) data[3], (byte) data[4], (byte) data[5], (byte) data[6], (byte) data[7]});
        return CRC16Util.serialdata(cmd);
    }

    /**
     * 电机控制
     * ('B','K',13,cod,num,命令5,data[0]~data[7],CRC校验位)
     */
    public byte[] pollMotor(int num, int cod, int[] data) {
        byte[] cmd1 = new byte[]{0x42, 0x4B};//头效验
        byte len = 0x0D;
        // Same frame shape as controlTemperature, with command 5 instead of 4.
        byte[] cmd = HexUtil.byteMerger6(cmd1, HexUtil.lenarr2(String.valueOf(len)),
                HexUtil.lenarr2(String.valueOf(cod)), HexUtil.lenarr2(String.valueOf(num)), HexUtil.lenarr2(String.valueOf(5)),
                new byte[]{(byte) data[0], (byte) data[1], (byte) data[2], (byte) data[3], (byte) data[4], (byte) data[5], (byte) data[6], (byte) data[7]});
        return CRC16Util.serialdata(cmd);
    }

    /**
     * 自检
     * command=6
     */
    public byte[] checkCmd(int num, int code) {
        byte[] cmd1 = new byte[]{0x42, 0x4B};//头效验
        byte len = 0x05;
        // No payload, so only the header, length, code, num and command 6 go to the checksum step.
        byte[] cmd = HexUtil.byteMerger5(cmd1, HexUtil.lenarr2(String.valueOf(len)),
                HexUtil.lenarr2(String.valueOf(code)), HexUtil.lenarr2(String.valueOf(num)), HexUtil.lenarr2(String.valueOf(6)));
        return CRC16Util.serialdata(cmd);
    }


    /**
     * 继电器板
     * ('B','K',13,cod,num,命令7,data[0]~data[7],CRC校验位)
     */
    public byte[] controlRelay(int num, int cod, int[] data) {
        byte[] cmd1 = new byte[]{0x42, 0x4B};//头效验
        byte len = 0x0D;
        // Eight-byte payload with command 7; the same data-length rules as controlTemperature
        // apply.
        byte[] cmd = HexUtil.byteMerger6(cmd1, HexUtil.lenarr2(String.valueOf(len)),
                HexUtil.lenarr2(String.valueOf(cod)), HexUtil.lenarr2(String.valueOf(num)), HexUtil.lenarr2(String.valueOf(7)),
                new byte[]{(byte) data[0], (byte) data[1], (byte) data[2], (byte) data[3], (byte) data[4], (byte) data[5], (byte) data[6], (byte) data[7]});
        return CRC16Util.serialdata(cmd);
    }

    /**
     * 修改地址
     */
    public byte[] modificationAddress(int num, int code, int[] data) {
        byte[] cmd1 = new byte[]{0x42, 0x4B};//头效验
        byte len = 0x07;
        // Command 8 with two payload bytes, so data needs at least two entries and the length is 5
        // + 2 = 7.
        byte[] cmd = HexUtil.byteMerger6(cmd1, HexUtil.lenarr2(String.valueOf(len)),
                HexUtil.lenarr2(String.valueOf(code)), HexUtil.lenarr2(String.valueOf(num)), HexUtil.lenarr2(String.valueOf(8)),
                new byte[]{(byte) data[0], (byte) data[1]});
        return CRC16Util.serialdata(cmd);
    }

    /**
     * 跳转板子进入更新状态
     */
    public byte[] updateJump(int num, int code) {
        byte[] cmd1 = new byte[]{0x42, 0x4B};//头效验
        byte len = 0x05;
        // 0xF5 goes in as a raw byte rather than through HexUtil.lenarr2 like the other command
        // numbers.
        byte[] cmd = HexUtil.byteMerger5(cmd1, HexUtil.lenarr2(String.valueOf(len)),
                HexUtil.lenarr2(String.valueOf(code)), HexUtil.lenarr2(String.valueOf(num)), new byte[]{(byte) 0xF5});
        return CRC16Util.serialdata(cmd);
    }

    /**
     * 打开LED
     * ('B','K',6,code,num,命令4,有效值1,CRC校验位)
     */
    public byte[] openLed(int num, int code) {
        byte[] cmd1 = new byte[]{0x42, 0x4B};//头效验
        byte len = 0x06;
        // Command 4 with a single data byte of 1, hence length 6; closeLed sends the same frame
        // with 0.
        byte[] cmd = HexUtil.byteMerger6(cmd1, HexUtil.lenarr2(String.valueOf(len)),
                HexUtil.lenarr2(String.valueOf(code)), HexUtil.lenarr2(String.valueOf(num)), HexUtil.lenarr2(String.valueOf(4)),
                new byte[]{(byte) 0x01});
        return CRC16Util.serialdata(cmd);
    }

    /**
     * 关闭LED
     * ('B','K',6,code,num,命令4,有效值0,CRC校验位)
     */
    public byte[] closeLed(int num, int code) {
        byte[] cmd1 = new byte[]{0x42, 0x4B};//头效验
        byte len = 0x06;
        byte[] cmd = HexUtil.byteMerger6(cmd1, HexUtil.lenarr2(String.valueOf(len)),
                HexUtil.lenarr2(String.valueOf(code)), HexUtil.lenarr2(String.valueOf(num)), HexUtil.lenarr2(String.valueOf(4)),
                new byte[]{(byte) 0x00});
        return CRC16Util.serialdata(cmd);
    }

    /**
     * 门板控制
     * ('B','K',6,code,num,命令5,data[0],CRC校验位)
     */
    public byte[] operateDoor(int num, int code, int[] data) {
        byte[] cmd1 = new byte[]{0x42, 0x4B};//头效验
        byte len = 0x06;
        // Only data[0] is sent, under command 5 with length 6, so any further entries are ignored.
        byte[] cmd = HexUtil.byteMerger6(cmd1, HexUtil.lenarr2(String.valueOf(len)),
                HexUtil.lenarr2(String.valueOf(code)), HexUtil.lenarr2(String.valueOf(num)), HexUtil.lenarr2(String.valueOf(5)),
                new byte[]{(byte) data[0]});
        return CRC16Util.serialdata(cmd);
    }

    /**
     * 发码开关
     * ('B','K',13,code,num,命令2,data[0]~data[7],CRC校验位)
     */
    public byte[] operateNfc(int num, int code, int[] data) {
        byte[] cmd1 = new byte[]{0x42, 0x4B};//头效验
        byte len = 0x0D;
        // Command 2 with eight data bytes taken from data[0] to data[7].
        byte[] cmd = HexUtil.byteMerger6(cmd1, HexUtil.lenarr2(String.valueOf(len)),
                HexUtil.lenarr2(String.valueOf(code)), HexUtil.lenarr2(String.valueOf(num)), HexUtil.lenarr2(String.valueOf(2)),
                new byte[]{(byte) data[0], (byte) data[1], (byte) data[2], (byte) data[3], (byte) data[4], (byte) data[5], (byte) data[6], (byte) data[7]});
        return CRC16Util.serialdata(cmd);
    }

    /**
     * 关闭发码
     * command=10
     */
    public byte[] enableNfc(int num, int code, int[] data) {
        byte[] cmd1 = new byte[]{0x42, 0x4B};//头效验
        byte len = 0x06;
        // Command 10 with data[0] as its only payload byte.
        byte[] cmd = HexUtil.byteMerger6(cmd1, HexUtil.lenarr2(String.valueOf(len)),
                HexUtil.lenarr2(String.valueOf(code)), HexUtil.lenarr2(String.valueOf(num)), HexUtil.lenarr2(String.valueOf(10)),
                new byte[]{(byte) data[0]});
        return CRC16Util.serialdata(cmd);
    }

    /**
     * 改变亮度值
     * command=11
     */
    public byte[] changeLightVal(int num, int code, int[] data) {
        byte[] cmd1 = new byte[]{0x42, 0x4B};//头效验
        byte len = 0x06;
        // Command 11; data[0] is narrowed to a byte, so 200 is carried as the bit pattern of -56.
        byte[] cmd = HexUtil.byteMerger6(cmd1, HexUtil.lenarr2(String.valueOf(len)),
                HexUtil.lenarr2(String.valueOf(code)), HexUtil.lenarr2(String.valueOf(num)), HexUtil.lenarr2(String.valueOf(11)),
                new byte[]{(byte) data[0]});
        return CRC16Util.serialdata(cmd);
    }

}
