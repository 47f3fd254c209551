/*
 * Receives each upload outcome: a success flag, a message or the server's reply, and the caller's
 * requestId.
 */
package com.dormenix.parameter.collectlog;

public interface UpCompleteListener {
    void onComplete(boolean state, String msg, String requestId);
}
