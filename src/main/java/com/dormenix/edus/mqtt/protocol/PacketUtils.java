/*
 * Builds packet heads whose ids come from one AtomicLong counter per instance, seeded from
 * SecureRandom. Request and notify builders take the next id, while buildResponseHead leaves the
 * id at 0.
 */
package com.dormenix.edus.mqtt.protocol;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 描述：消息实体类构造工具
 */

public class PacketUtils {

    /**
     * Dividing nextLong by 10 before Math.abs keeps the seed positive even for Long.MIN_VALUE,
     * whose plain abs stays negative.
     */
    private SecureRandom secureRandom = new SecureRandom();
    //获取一个随机数
    private AtomicLong atomicLong = new AtomicLong(Math.abs(secureRandom.nextLong() / 10));

    public Packet.Head buildNotifytHead(int code) {
        return new Packet.Head(this.getNextId(), code, Packet.Head.Type.NOTIFY);
    }

    public Packet.Head buildRequestHead(int code) {
        return new Packet.Head(this.getNextId(), code, Packet.Head.Type.REQUEST);
    }

    public Packet.Head buildRequestHead(int code, String requestId) {
        return new Packet.Head(this.getNextId(), code, Packet.Head.Type.REQUEST, requestId);
    }

    /**
     * Unlike the overloads, returns a whole raw Packet whose head has code 2 and whose body is
     * null.
     */
    public Packet buildRequestHead() {
        Packet mPacket = new Packet();
        mPacket.setHead(new Packet.Head(this.getNextId(), 2,
                Packet.Head.Type.REQUEST));
        return mPacket;
    }

    public Packet.Head buildResponseHead(int code) {
        return new Packet.Head(code, Packet.Head.Type.RESPONSE_OK);
    }

    // 获取消息ID
    private long getNextId() {
        long id = atomicLong.incrementAndGet();
        // After wrapping negative or reaching Long.MAX_VALUE the counter is reseeded;
        // compareAndSet succeeds only if no other thread moved it, and the reseed takes effect
        // from the next call.
        if (id < 0 || id == Long.MAX_VALUE) {
            atomicLong.compareAndSet(id, Math.abs(secureRandom.nextLong() / 10));
        }
        return id;
    }
}
