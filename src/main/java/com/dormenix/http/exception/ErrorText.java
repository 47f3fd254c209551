/*
 * Six-digit string error codes; 400000 sits apart from the 1000xx group.
 */
package com.dormenix.http.exception;

/**
 * 描述：系统报错时报错字段类
 */

public interface ErrorText {

    String SYS_ERR = "100000";
    String PARAMETER_ERR = "100005";
    String VERSION_ERR = "100006";
    String GETURL_ERR = "100024";
    String NONEED_ERR = "400000";

}
