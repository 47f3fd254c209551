package com.dormenix.librarylog4a.interceptor;

/**
 * @Description:  包装器拦截
 */
public interface WrapInterceptor {
    /**
     * @return 是否拦截/过滤
     */
    boolean intercept();
}
