/*
 * Stand-in for the board's native gpio_control library behind braridex.GpioControl (the pin
 * controller /dev/bjpinctrl of the QDB board). The device is served as a text file under the
 * stand-in folder (system property classface.devices, default target/devices): it holds the two
 * lines "gpio1=N" and "gpio2=N", each change is also logged to record.log, and readStatus returns
 * the number the user writes to the file's ".in" companion (0 when there is none).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

static char root[2048];
static char served[4096];
static int gpio1, gpio2;

static void read_root(JNIEnv *env) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get,
            (*env)->NewStringUTF(env, "classface.devices"), (*env)->NewStringUTF(env, "target/devices"));
    const char *s = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(root, sizeof root, "%s", s);
    (*env)->ReleaseStringUTFChars(env, value, s);
}

static void make_parents(const char *path) {
    char buf[4096];
    snprintf(buf, sizeof buf, "%s", path);
    for (char *p = buf + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(buf, 0755);
            *p = '/';
        }
    }
}

static void record(const char *line) {
    char path[4096];
    snprintf(path, sizeof path, "%s/record.log", root);
    FILE *f = fopen(path, "a");
    if (f == NULL) return;
    time_t now = time(NULL);
    char stamp[16];
    strftime(stamp, sizeof stamp, "%H:%M:%S", localtime(&now));
    fprintf(f, "%s gpio_control: %s\n", stamp, line);
    fclose(f);
}

static int store(void) {
    FILE *f = fopen(served, "w");
    if (f == NULL) return -1;
    fprintf(f, "gpio1=%d\ngpio2=%d\n", gpio1, gpio2);
    fclose(f);
    char line[64];
    snprintf(line, sizeof line, "gpio1=%d gpio2=%d", gpio1, gpio2);
    record(line);
    return 0;
}

JNIEXPORT jint JNICALL Java_braridex_GpioControl_open(JNIEnv *env, jclass cls, jstring path) {
    read_root(env);
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(served, sizeof served, "%s%s", root, p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    make_parents(served);
    return store() == 0 ? 3 : -1;
}

JNIEXPORT void JNICALL Java_braridex_GpioControl_setGpio1Low(JNIEnv *env, jclass cls) { gpio1 = 0; store(); }
JNIEXPORT void JNICALL Java_braridex_GpioControl_setGpio1High(JNIEnv *env, jclass cls) { gpio1 = 1; store(); }
JNIEXPORT void JNICALL Java_braridex_GpioControl_setGpio2Low(JNIEnv *env, jclass cls) { gpio2 = 0; store(); }
JNIEXPORT void JNICALL Java_braridex_GpioControl_setGpio2High(JNIEnv *env, jclass cls) { gpio2 = 1; store(); }

JNIEXPORT jint JNICALL Java_braridex_GpioControl_readStatus(JNIEnv *env, jclass cls) {
    char path[4200];
    int status = 0;
    snprintf(path, sizeof path, "%s.in", served);
    FILE *f = fopen(path, "r");
    if (f == NULL) return 0;
    if (fscanf(f, "%d", &status) != 1) status = 0;
    fclose(f);
    return status;
}
