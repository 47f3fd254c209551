/*
 * Maps a Throwable to a fixed Chinese description by walking an instanceof chain and returning the
 * text of the first match. Null input, or a type matched by no branch, gets the generic
 * system-error text.
 */
package com.dormenix.edus.base.utils;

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

/**
 * 获取各种异常对应的中文描述
 */
public class LogExceptionUtils {

    public static String getException(Throwable e) {
        String exceptionName = "系统错误";
        // Order matters because each branch also matches subclasses.
        // ArrayIndexOutOfBoundsException is tested before IndexOutOfBoundsException.
        // ConnectException, EOFException, FileNotFoundException, SocketTimeoutException and
        // UnknownHostException come before the general IOException, which would otherwise absorb
        // them. IllegalArgumentException also covers subclasses such as NumberFormatException.
        // MalformedJsonException is an IOException, so it is excluded from the IO branch and
        // reaches the parse-error text. The ParseException tested is android.net's; a
        // java.text.ParseException matches no branch and gets the generic text.
        if (e instanceof ArithmeticException)
            exceptionName = "算术异常";
        else if (e instanceof ArrayIndexOutOfBoundsException)
            exceptionName = "数组下标越界异常";
        else if (e instanceof ArrayStoreException)
            exceptionName = "将数组类型不兼容的值赋值给数组元素时抛出的异常";
        else if (e instanceof AbstractMethodError)
            exceptionName = "抽象方法错误";
        else if (e instanceof AssertionError)
            exceptionName = "断言错误";
        else if (e instanceof BufferOverflowException)
            exceptionName = "缓冲区溢出异常";
        else if (e instanceof BufferUnderflowException)
            exceptionName = "缓冲区下溢异常 ";
        else if (e instanceof ClassCastException)
            exceptionName = "类型强制转换异常";
        else if (e instanceof ClassCircularityError)
            exceptionName = "类循环依赖错误";
        else if (e instanceof ConnectException)
            exceptionName = "网络连接异常";
        else if (e instanceof ConcurrentModificationException)
            exceptionName = "对Vector、ArrayList在迭代的时候如果同时对其进行修改就会抛出异常";
        else if (e instanceof DOMException)
            exceptionName = "DOM异常";
        else if (e instanceof EOFException)
            exceptionName = "文件已结束异常";
        else if (e instanceof EmptyStackException)
            exceptionName = "空栈异常";
        else if (e instanceof FileNotFoundException)
            exceptionName = "文件未找到异常";
        else if (e instanceof SocketTimeoutException)
            exceptionName = "网络超时";
        else if (e instanceof UnknownHostException)
            exceptionName = "无法解析该域名";
        else if (e instanceof IllegalArgumentException)
            exceptionName = "传递非法参数异常";
        else if (e instanceof IllegalAccessException)
            exceptionName = "访问某类被拒绝时抛出的异常";
        else if (e instanceof IllegalStateException)
            exceptionName = "非法声明异常";
        else if (e instanceof IndexOutOfBoundsException)
            exceptionName = "下标越界异常";
        else if (e instanceof IOException && !(e instanceof MalformedJsonException))
            exceptionName = "输入输出异常";
        else if (e instanceof JSONException
                || e instanceof ParseException
                || e instanceof MalformedJsonException)
            exceptionName = "报文解析异常";
        else if (e instanceof NullPointerException)
            exceptionName = "空指针异常";
        else if (e instanceof NegativeArraySizeException)
            exceptionName = "数组负下标异常";
        else if (e instanceof NoSuchFieldException)
            exceptionName = "类不包含指定名称的字段时产生的信号(bean中不存在这个属性)";
        else if (e instanceof NoSuchMethodException)
            exceptionName = "方法未找到异常";
        else if (e instanceof SecurityException)
            exceptionName = "违背安全原则异常";
        else if (e instanceof SQLException)
            exceptionName = "操作数据库异常";
        else if (e instanceof ProviderException)
            exceptionName = "供应者异常";
        else if (e instanceof UnsupportedOperationException)
            exceptionName = "不支持的操作异常";
        // Errors that match no branch, such as OutOfMemoryError, keep the default text.
        return exceptionName;
    }
}
