package com.dormenix.edus.mqtt.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The MQTT packet framing: the head goes first, request heads take consecutive ids, replies none.
 */
public class PacketUtilsTest {

    @Test
    public void headGoesFirstAndRequestIdsFollowEachOther() {
        PacketUtils utils = new PacketUtils();
        Packet<Object> packet = new Packet<>();
        packet.setBody(Collections.singletonMap("a", 1));
        packet.setHead(utils.buildRequestHead(203));
        String text = packet.toString();
        assertTrue(text, text.startsWith("{\"head\":{"));
        assertTrue(text, text.indexOf("\"body\"") > text.indexOf("\"head\""));
        JSONObject head = JSON.parseObject(text).getJSONObject("head");
        assertEquals(203, head.getIntValue("code"));
        assertEquals(Packet.Head.Type.REQUEST, head.getIntValue("type"));

        long first = head.getLongValue("id");
        assertTrue(first > 0);
        assertEquals(first + 1, utils.buildNotifytHead(0).getId());
        Packet<?> bare = utils.buildRequestHead();
        assertEquals(first + 2, bare.getHead().getId());
        assertEquals(Packet.Head.CmdCode.PUSH_TO_BACK, bare.getHead().getCode());
        assertEquals(first + 3, utils.buildRequestHead(204, "2024-05-06 07:08:09").getId());

        Packet.Head reply = utils.buildResponseHead(0);
        assertEquals(0, reply.getId());
        assertTrue(Packet.Head.Type.isResponse(reply.getType()));
        assertEquals(first + 4, utils.buildRequestHead(0).getId());
    }

    @Test
    public void idsStartOverBelowTheTopWhenTheCounterReachesIt() throws Exception {
        PacketUtils utils = new PacketUtils();
        Field counter = PacketUtils.class.getDeclaredField("atomicLong");
        counter.setAccessible(true);
        ((AtomicLong) counter.get(utils)).set(Long.MAX_VALUE - 1);
        assertEquals(Long.MAX_VALUE, utils.buildRequestHead(0).getId());
        long next = utils.buildRequestHead(0).getId();
        assertTrue(next > 0 && next <= Long.MAX_VALUE / 10 + 1);
    }
}
