/*
 * Maps a throwable to a short, human-readable category label for log messages, such as the failure
 * log in the boot receiver. getException tests the argument against a fixed chain of instanceof
 * checks and returns the label of the first match. When nothing matches, it returns a generic
 * system-error label.
 */
package com.dormenix.update.util;

import android.net.ParseException;
import android.util.MalformedJsonException;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.security.ProviderException;
import java.sql.SQLException;
import java.util.ConcurrentModificationException;
import java.util.EmptyStackException;

import org.json.JSONException;
import org.w3c.dom.DOMException;

public class LogExceptionUtils {

    /**
     * 获取异常的种类
     */
    public static String getException(Throwable e) {
        // This default also covers a null argument, since instanceof is false for null.
        String errorReason = "系统错误";

        // Order matters because the first match wins: subclasses must come before their parents.
        // ArrayIndexOutOfBoundsException is tested before IndexOutOfBoundsException, and
        // ConnectException, EOFException, FileNotFoundException, SocketTimeoutException and
        // UnknownHostException come before the general IOException branch.
        if (e instanceof ArithmeticException) {
            errorReason = "算术异常";
        } else if (e instanceof ArrayIndexOutOfBoundsException) {
            errorReason = "数组下标越界异常";
        } else if (e instanceof ArrayStoreException) {
            errorReason = "将数组类型不兼容的值赋值给数组元素时抛出的异常";
        } else if (e instanceof AbstractMethodError) {
            errorReason = "抽象方法错误";
        } else if (e instanceof AssertionError) {
            errorReason = "断言错误";
        } else if (e instanceof BufferOverflowException) {
            errorReason = "缓冲区溢出异常";
        } else if (e instanceof BufferUnderflowException) {
            errorReason = "缓冲区下溢异常 ";
        } else if (e instanceof ClassCastException) {
            errorReason = "类型强制转换异常";
        } else if (e instanceof ClassCircularityError) {
            errorReason = "类循环依赖错误";
        } else if (e instanceof ConnectException) {
            errorReason = "网络连接异常";
        } else if (e instanceof ConcurrentModificationException) {
            errorReason = "对Vector、ArrayList在迭代的时候如果同时对其进行修改就会抛出异常";
        } else if (e instanceof DOMException) {
            errorReason = "DOM异常";
        } else if (e instanceof EOFException) {
            errorReason = "文件已结束异常";
        } else if (e instanceof EmptyStackException) {
            errorReason = "空栈异常";
        } else if (e instanceof FileNotFoundException) {
            errorReason = "文件未找到异常";
        } else if (e instanceof SocketTimeoutException) {
            errorReason = "网络超时";
        } else if (e instanceof UnknownHostException) {
            errorReason = "无法解析该域名";
        } else if (e instanceof IllegalArgumentException) {
            errorReason = "传递非法参数异常";
        } else if (e instanceof IllegalAccessException) {
            errorReason = "访问某类被拒绝时抛出的异常";
        } else if (e instanceof IllegalStateException) {
            errorReason = "非法声明异常";
        } else if (e instanceof IndexOutOfBoundsException) {
            errorReason = "下标越界异常";
        } else if (e instanceof IOException && !(e instanceof MalformedJsonException)) {
            errorReason = "输入输出异常";
        } else if (e instanceof JSONException) {
            errorReason = "报文解析异常";
        } else if (e instanceof ParseException) {
            errorReason = "报文解析异常";
        } else if (e instanceof MalformedJsonException) {
            errorReason = "报文解析异常";
        } else if (e instanceof NullPointerException) {
            errorReason = "空指针异常";
        } else if (e instanceof NegativeArraySizeException) {
            errorReason = "数组负下标异常";
        } else if (e instanceof NoSuchFieldException) {
            errorReason = "类不包含指定名称的字段时产生的信号"+"(bean中不存在这个属性)";
        } else if (e instanceof NoSuchMethodException) {
            errorReason = "方法未找到异常";
        } else if (e instanceof SecurityException) {
            errorReason = "违背安全原则异常";
        } else if (e instanceof SQLException) {
            errorReason = "操作数据库异常";
        } else if (e instanceof ProviderException) {
            errorReason = "供应者异常";
        } else if (e instanceof UnsupportedOperationException) {
            errorReason = "不支持的操作异常";
        }
        return errorReason;
    }
}
