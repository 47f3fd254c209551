/*
 * Contract for a yes-or-no check on one LogData entry.
 */
package com.dormenix.librarylog4a.interceptor;

import com.dormenix.librarylog4a.LogData;

/**
 * @Description:  日志拦截器
 */
public interface Interceptor {

    boolean intercept(LogData logData);
}
