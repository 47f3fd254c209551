/*
 * Collects result code constants in two types: int codes such as UNKNOWN and NOT_LOGIN, and String
 * codes such as OPER_SUCC and NO_DATA.
 */
package com.dormenix.classface.bean;

public class MsgCode {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORD_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;
    public static final int SYSTEM_MAINTENANCE = 502;

    public static final int SSL_ERROR = 1005;

    public static final String OPER_FAIL = "10000";
    public static final String OPER_SUCC = "10001";
    public static final String OPER_EXCEPTION = "10003";

    public static final String NOT_AUTH = "10006";
    public static final String PARAM_ERROR = "20006";
    /**
     * The same number exists as the String PARAM_EMPTY and the int PARAM_EMPTY_CODE, so pick the
     * one whose type matches the value being compared.
     */
    public static final String PARAM_EMPTY = "10004";
    public static final int PARAM_EMPTY_CODE = 10004;
    public static final int NOT_LOGIN = 10005;
    public static final String NO_DATA = "10010";

    // 解析时间戳出错
    public static final int PARSE_TIME_ERROR = 10110201;


    public static final String OBJECT_NOT_FOUNT = "20016";
}
