/*
 * A process-wide singleton around a LinkedList. Every method is synchronized, so callers on any
 * thread see a consistent list.
 */
package com.dormenix.edus.base.utils;

import java.util.LinkedList;

/**
 * 最近识别成功的 token，按识别先后排列，最多保留 MAX_SIZE 个，超出时去掉最早的。
 * 在列表里的 token 不重复上报识别成功。
 */
public class RecognizeList {
    public static final int MAX_SIZE = 10;

    private static RecognizeList instance;

    private final LinkedList<String> tokens = new LinkedList<>();

    private RecognizeList() {
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new RecognizeList();
        }
    }

    public static RecognizeList instance() {
        // An unsynchronized fast check. init checks again under the lock.
        if (instance == null) {
            init();
        }
        return instance;
    }

    public synchronized void addToken(String token) {
        // Removing before appending moves a repeated token to the newest end, so no token appears
        // twice. For example, re-adding the oldest of 10 keeps the size at 10.
        tokens.remove(token);
        tokens.addLast(token);
        // Trims the oldest from the front: adding an 11th new token drops the first one.
        while (tokens.size() > MAX_SIZE) {
            tokens.removeFirst();
        }
    }

    public synchronized boolean contain(String token) {
        return tokens.contains(token);
    }

    public synchronized void removeAll() {
        tokens.clear();
    }
}
