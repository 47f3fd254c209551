/*
 * Maps a Throwable to a short Chinese description for logs by testing it against a fixed chain of
 * instanceof checks. The first matching branch wins, so a subclass must be tested before any
 * superclass that also has a branch. Anything unmatched, including null, falls through to the
 * generic "系统错误" text.
 */
package com.dormenix.edus.device.util;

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
	 * 返回异常对应的中文描述
	 * @param t
	 * @return
	 */
	public static String getException(Throwable t) {
		// instanceof is false for null, so a null argument passes every test and reaches the final
		// else.
		if (t instanceof ArithmeticException) {
			return "算术异常";

		} else if (t instanceof ArrayIndexOutOfBoundsException) {
			return "数组下标越界异常";

		} else if (t instanceof ArrayStoreException) {
			return "将数组类型不兼容的值赋值给数组元素时抛出的异常";

		} else if (t instanceof AbstractMethodError) {
			return "抽象方法错误";

		} else if (t instanceof AssertionError) {
			return "断言错误";

		} else if (t instanceof BufferOverflowException) {
			return "缓冲区溢出异常";

		} else if (t instanceof BufferUnderflowException) {
			return "缓冲区下溢异常 ";

		} else if (t instanceof ClassCastException) {
			return "类型强制转换异常";

		} else if (t instanceof ClassCircularityError) {
			return "类循环依赖错误";

		} else if (t instanceof ConnectException) {
			return "网络连接异常";

		} else if (t instanceof ConcurrentModificationException) {
			return "对Vector、ArrayList在迭代的时候如果同时对其进行修改就会抛出异常";

		} else if (t instanceof DOMException) {
			return "DOM异常";

		} else if (t instanceof EOFException) {
			return "文件已结束异常";

		} else if (t instanceof EmptyStackException) {
			return "空栈异常";

		} else if (t instanceof FileNotFoundException) {
			return "文件未找到异常";
		} else if (t instanceof SocketTimeoutException) {
			return "网络超时";
		} else if (t instanceof UnknownHostException) {
			return "无法解析该域名";
		} else if (t instanceof IllegalArgumentException) {
			// NumberFormatException is an IllegalArgumentException, so number-parsing errors get
			// this text.
			return "传递非法参数异常";
		} else if (t instanceof IllegalAccessException) {
			return "访问某类被拒绝时抛出的异常";
		} else if (t instanceof IllegalStateException) {
			return "非法声明异常";
		} else if (t instanceof IndexOutOfBoundsException) {
			// ArrayIndexOutOfBoundsException is tested above, so array index errors keep their
			// more specific text and string index errors land here.
			return "下标越界异常";
		} else if (t instanceof IOException && !(t instanceof MalformedJsonException)) {
			return "输入输出异常";
		} else if (t instanceof JSONException || t instanceof ParseException
				|| t instanceof MalformedJsonException) {
			// ParseException here is android.net.ParseException; a java.text.ParseException
			// matches none of the branches and ends in the final else.
			return "报文解析异常";
		} else if (t instanceof NullPointerException) {
			return "空指针异常";
		} else if (t instanceof NegativeArraySizeException) {
			return "数组负下标异常";
		} else if (t instanceof NoSuchFieldException) {
			return "类不包含指定名称的字段时产生的信号(bean中不存在这个属性)";
		} else if (t instanceof NoSuchMethodException) {
			return "方法未找到异常";
		} else if (t instanceof SecurityException) {
			return "违背安全原则异常";
		} else if (t instanceof SQLException) {
			return "操作数据库异常";
		} else if (t instanceof ProviderException) {
			return "供应者异常";
		} else if (t instanceof UnsupportedOperationException) {
			return "不支持的操作异常";
		} else {
			return "系统错误";
		}
	}
	
	
}
