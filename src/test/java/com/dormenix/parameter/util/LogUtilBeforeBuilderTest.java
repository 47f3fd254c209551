package com.dormenix.parameter.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Plain JVM, no Android host: code that logs must not fail before MyApplication sets the builder.
 */
public class LogUtilBeforeBuilderTest {
    @Test
    public void logsWithoutBuilderAndHasNoLogPath() {
        LogUtil.i(LogUtilBeforeBuilderTest.class, "before builder");
        LogUtil.e(LogUtilBeforeBuilderTest.class, "before builder", true, true);
        assertEquals("", LogUtil.getLogPath());
    }
}
