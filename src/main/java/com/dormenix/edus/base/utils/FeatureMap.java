/*
 * A process-wide singleton wrapping a ConcurrentHashMap from token to feature array.
 */
package com.dormenix.edus.base.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存中的人脸特征库：图片 token 对应人脸特征。
 * 识别线程遍历 getMap() 的同时，同步线程可以增删。
 */
public class FeatureMap {
    private static FeatureMap instance;

    /**
     * A ConcurrentHashMap never throws ConcurrentModificationException while it is iterated during
     * changes. It also rejects null keys and values, which add and remove screen out.
     */
    private final Map<String, float[]> map = new ConcurrentHashMap<>();

    private FeatureMap() {
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new FeatureMap();
        }
    }

    public static FeatureMap instance() {
        // An unsynchronized fast check. init checks again under the lock, so only one instance is
        // ever made.
        if (instance == null) {
            init();
        }
        return instance;
    }

    /**
     * 没有 token 或特征的人脸不进入特征库
     */
    public void add(String token, float[] feature) {
        if (token != null && feature != null) {
            map.put(token, feature);
        }
    }

    public void remove(String token) {
        if (token != null) {
            map.remove(token);
        }
    }

    public void clear() {
        map.clear();
    }

    /**
     * Returns the live map, not a copy. Changes made through it change the feature library.
     */
    public Map<String, float[]> getMap() {
        return map;
    }
}
