// Stand-in for mvvmhabit's logging Level (me.goldze.mvvmhabit.http.interceptor.logging, not
// served): how much of each call LoggingInterceptor writes.
package me.goldze.mvvmhabit.http.interceptor.logging;

public enum Level {
    /** Method and URL of the request; code, URL and time of the response. */
    BASIC
}
