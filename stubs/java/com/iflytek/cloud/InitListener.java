// Stand-in for the iFlytek speech SDK (no registry serves it): the engine's init callback.
package com.iflytek.cloud;

public interface InitListener {
    /** code 0: the engine is ready; any other value is an error code. */
    void onInit(int code);
}
