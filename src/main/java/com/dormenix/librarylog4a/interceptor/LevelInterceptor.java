/*
 * Passes an entry only when it is non-null and its logLevel is at least the threshold, which is 2
 * until setLevel changes it; for example, level 3 passes and level 1 does not.
 */
package com.dormenix.librarylog4a.interceptor;

import com.dormenix.librarylog4a.LogData;

/**
 * @Description:  log level 拦截器
 */
public class LevelInterceptor implements Interceptor {

    private int level = 2;

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public boolean intercept(LogData logData) {
        return logData != null && logData.logLevel >= level;
    }
}
