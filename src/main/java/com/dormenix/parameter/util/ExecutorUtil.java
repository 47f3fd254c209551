/*
 * Runs tasks on one lazily created cached thread pool that is shared across the process, and
 * reports whether each task was accepted.
 */
package com.dormenix.parameter.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ExecutorUtil {
    private static ExecutorService sExecutorService;

    private ExecutorUtil() {

    }

    /**
     * synchronized so that concurrent first calls create only one pool; a rejected task is logged
     * and reported as false instead of being thrown.
     */
    public static synchronized boolean execute(Runnable runnable) {
        if (sExecutorService == null) {
            //创建可缓存线程池,如果当前线程池超过了处理任务所需要的线程,
            //那么,会回收部分空闲(60秒不执行任务)的线程,当任务数增加时,此线程池又可以智能的添加新线程来处理任务
            sExecutorService = Executors.newCachedThreadPool();
        }
        try {
            sExecutorService.execute(runnable);
            return true;
        } catch (RejectedExecutionException exception) {
            exception.printStackTrace();
            String msg = exception.getMessage();
            LogUtil.i(ExecutorUtil.class, "e.getMessage:"
                    + msg);
        }
        return false;
    }

}
