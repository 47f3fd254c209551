/*
 * Unchecked exception that carries a numeric server error code alongside the message.
 */
package com.dormenix.classface.retrofit;

public class ServerException extends RuntimeException {

    public int code;
    public ServerException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
