/*
 * Stand-in for the board's libthermalimage (ThermalImageUtil2's natives). No RS485 line, camera
 * power switch, I2C bus or module calibration store is on this machine; the body-temperature
 * calls use one plain model: body = skin + 0.1 * (skin - environment), in degrees Celsius.
 */
#include <jni.h>

static int rs485Status = 0;

JNIEXPORT jint JNICALL Java_com_common_thermalimage2_ThermalImageUtil2_secondDeal(JNIEnv *env, jclass cls,
        jint environment, jint limit, jint body, jint type) {
    /* tenths in, tenths out: the reading is left as it is */
    return body;
}

JNIEXPORT jint JNICALL Java_com_common_thermalimage2_ThermalImageUtil2_setIRcameraPower(JNIEnv *env, jclass cls, jint value) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_common_thermalimage2_ThermalImageUtil2_setRGBcameraPower(JNIEnv *env, jclass cls, jint value) {
    return 0;
}

/* 1 = send, 0 = receive */
JNIEXPORT jint JNICALL Java_com_common_thermalimage2_ThermalImageUtil2_setRs485StatusJNI(JNIEnv *env, jclass cls, jint value) {
    rs485Status = value;
    return 0;
}

/* no calibration stored on this machine */
JNIEXPORT jstring JNICALL Java_com_common_thermalimage2_ThermalImageUtil2_readModuleCompensate(JNIEnv *env, jclass cls, jint deviceCode) {
    return NULL;
}

JNIEXPORT jfloat JNICALL Java_com_common_thermalimage2_ThermalImageUtil2_getTnormal(JNIEnv *env, jclass cls,
        jfloat environment, jfloat skin) {
    return skin;
}

JNIEXPORT jfloat JNICALL Java_com_common_thermalimage2_ThermalImageUtil2_getTbody(JNIEnv *env, jclass cls,
        jfloat environment, jfloat skin, jint type, jboolean special, jint emissivity) {
    return skin + 0.1f * (skin - environment);
}

/* no I2C bus: nothing read */
JNIEXPORT jint JNICALL Java_com_common_thermalimage2_ThermalImageUtil2_getDataFromIIC(JNIEnv *env, jobject obj,
        jint startAddr, jint length, jbyteArray buffer) {
    return -1;
}
