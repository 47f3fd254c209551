/*
 * Stand-in for libTMModule, the MLX90614/MLX90640 body-temperature module. The sensor is a file
 * the user writes: the system property "tm.module" names it, else ./tm-module.properties, with
 *   to=36.2   object (forehead) temperature the sensor sees, degrees Celsius
 *   ta=25.0   the sensor's ambient temperature
 * init opens it (error 1 when it is missing or holds no "to"); every reading reads it again.
 * getBodyTemp uses one plain model: body = to + 0.1 * (to - ta).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int opened = 0;
static float emissivity = 1.0f;
static char path[1024];

static void devicePath(JNIEnv *env) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, "tm.module"), (*env)->NewStringUTF(env, "tm-module.properties"));
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(path, sizeof path, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

/* reads "key=value" from the device file; 0 when found */
static int readValue(const char *key, float *out) {
    char line[256];
    int found = 1;
    size_t n = strlen(key);
    FILE *f = fopen(path, "r");
    if (f == NULL) {
        return -1;
    }
    while (fgets(line, sizeof line, f) != NULL) {
        if (strncmp(line, key, n) == 0 && line[n] == '=' && sscanf(line + n + 1, "%f", out) == 1) {
            found = 0;
        }
    }
    fclose(f);
    return found;
}

JNIEXPORT jint JNICALL Java_com_dormenix_tm_TMModuleUtil_init(JNIEnv *env, jclass cls, jint resolution) {
    float to;
    devicePath(env);
    if (readValue("to", &to) != 0) {
        return 1;
    }
    opened = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dormenix_tm_TMModuleUtil_unInit(JNIEnv *env, jclass cls) {
    if (!opened) {
        return 1;
    }
    opened = 0;
    return 0;
}

JNIEXPORT jfloat JNICALL Java_com_dormenix_tm_TMModuleUtil_getRawTO(JNIEnv *env, jclass cls) {
    float to = 0;
    if (opened) {
        readValue("to", &to);
    }
    return to;
}

JNIEXPORT jfloat JNICALL Java_com_dormenix_tm_TMModuleUtil_getRawTA(JNIEnv *env, jclass cls) {
    float ta = 0;
    if (opened) {
        readValue("ta", &ta);
    }
    return ta;
}

JNIEXPORT jint JNICALL Java_com_dormenix_tm_TMModuleUtil_setEmiss(JNIEnv *env, jclass cls, jfloat emiss) {
    if (emiss <= 0 || emiss > 1) {
        return 1;
    }
    emissivity = emiss;
    return 0;
}

JNIEXPORT jfloat JNICALL Java_com_dormenix_tm_TMModuleUtil_getEmiss(JNIEnv *env, jclass cls) {
    return emissivity;
}

JNIEXPORT jfloat JNICALL Java_com_dormenix_tm_TMModuleUtil_getBodyTemp(JNIEnv *env, jclass cls, jfloat code, jint modelType) {
    float ta = 0;
    if (!opened || readValue("ta", &ta) != 0) {
        return 0;
    }
    return code + 0.1f * (code - ta);
}

JNIEXPORT jobject JNICALL Java_com_dormenix_tm_TMModuleUtil_getVersion(JNIEnv *env, jclass cls) {
    jclass info = (*env)->FindClass(env, "com/dormenix/tm/VersionInfo");
    jmethodID init = (*env)->GetMethodID(env, info, "<init>", "(III)V");
    return (*env)->NewObject(env, info, init, 1, 0, 0);
}
