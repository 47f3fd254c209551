package com.dormenix.edus.base.utils;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * 服务端生成的 16 字节 id 与 UUID 的转换
 */
public class RedisIdGenerator {

    /**
     * 16 字节按大端读成 UUID：前 8 字节为高位，后 8 字节为低位
     */
    public static UUID asUuid(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
