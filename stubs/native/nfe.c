/*
 * Stand-in for libnfe, the face engine's native library (not in the tree, not served anywhere).
 * It implements the native methods of the com.mv.nfe classes with plain image arithmetic:
 * - every init that takes a licence refuses it: there is no key and nothing passes the check;
 * - detection: blobs that stand out of the frame's border level, with dark eyes in their upper
 *   half; tracking keeps a face's id while its box overlaps the last frame's;
 * - quality from the five landmarks, liveness from the fine texture in the face,
 *   features from an eye-aligned 16x16 luminance grid, compared by squared distance;
 * - motion: pixels that changed since the last frame;
 * - Licensor: writes the device-information file and its MD5.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_FACES 16
#define MAX_TRACKS 16
#define GRID 16
#define FEATURE_LEN (2 * GRID * GRID)
#define LICENCE_MISSING (-1)
#define LICENCE_REFUSED (-2)

typedef struct { int left, top, right, bottom; int landmark[10]; int id; float area; } FaceBox;

typedef struct { char *token; float *feature; } LibEntry;

typedef struct {
    int minFaceSize;
    float threshold[3];
    int threadCount;
    int detectionFrequency;
    /* tracker */
    FaceBox tracks[MAX_TRACKS];
    int trackCount;
    int nextId;
    /* feature library */
    int featureLength;
    LibEntry *entries;
    int entryCount, entryCap;
    /* foreground detector */
    int areaSize;
    unsigned char *previous;
    int previousSize;
} Handle;

typedef struct { int w, h; unsigned char *y; } Gray;

/* ---------- handle ---------- */

static jfieldID handle_field(JNIEnv *env, jobject obj) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->GetFieldID(env, cls, "nativeHandler", "J");
}

static Handle *get_handle(JNIEnv *env, jobject obj) {
    return (Handle *) (intptr_t) (*env)->GetLongField(env, obj, handle_field(env, obj));
}

static Handle *alloc_handle(JNIEnv *env, jobject obj) {
    Handle *h = calloc(1, sizeof(Handle));
    h->minFaceSize = 40;
    h->threshold[0] = 0.6f; h->threshold[1] = 0.7f; h->threshold[2] = 0.6f;
    h->threadCount = 1;
    h->detectionFrequency = 1;
    h->areaSize = 1000;
    (*env)->SetLongField(env, obj, handle_field(env, obj), (jlong) (intptr_t) h);
    return h;
}

static void lib_clear(Handle *h) {
    for (int i = 0; i < h->entryCount; i++) {
        free(h->entries[i].token);
        free(h->entries[i].feature);
    }
    h->entryCount = 0;
}

static void free_handle(JNIEnv *env, jobject obj) {
    Handle *h = get_handle(env, obj);
    if (h == NULL) return;
    lib_clear(h);
    free(h->entries);
    free(h->previous);
    free(h);
    (*env)->SetLongField(env, obj, handle_field(env, obj), 0);
}

/* The licence check: a missing licence file is one refusal, any licence file is the other. */
static jint check_licence(JNIEnv *env, jstring licensePath) {
    if (licensePath == NULL) return LICENCE_MISSING;
    const char *path = (*env)->GetStringUTFChars(env, licensePath, NULL);
    FILE *f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, licensePath, path);
    if (f == NULL) return LICENCE_MISSING;
    fclose(f);
    return LICENCE_REFUSED;
}

/* ---------- images ---------- */

/* Y plane of an NV21 frame, turned upright: rotated counter-clockwise by orientation, as Live
 * rotates its decoded bitmap. */
static int gray_from_nv21(JNIEnv *env, jbyteArray data, int w, int h, int orientation, Gray *out) {
    if (data == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < w * h) return 0;
    jbyte *src = (*env)->GetByteArrayElements(env, data, NULL);
    int rot = ((orientation % 360) + 360) % 360;
    int ow = (rot == 90 || rot == 270) ? h : w;
    int oh = (rot == 90 || rot == 270) ? w : h;
    unsigned char *y = malloc((size_t) ow * oh);
    for (int r = 0; r < oh; r++) {
        for (int c = 0; c < ow; c++) {
            int sx, sy;
            if (rot == 90) { sx = w - 1 - r; sy = c; }
            else if (rot == 180) { sx = w - 1 - c; sy = h - 1 - r; }
            else if (rot == 270) { sx = r; sy = h - 1 - c; }
            else { sx = c; sy = r; }
            y[r * ow + c] = (unsigned char) src[sy * w + sx];
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, src, JNI_ABORT);
    out->w = ow; out->h = oh; out->y = y;
    return 1;
}

static int gray_from_bitmap(JNIEnv *env, jobject bitmap, Gray *out) {
    if (bitmap == NULL) return 0;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    int w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    if (w <= 0 || h <= 0) return 0;
    jintArray pixels = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
                           pixels, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return 0;
    jint *argb = (*env)->GetIntArrayElements(env, pixels, NULL);
    unsigned char *y = malloc((size_t) w * h);
    for (int i = 0; i < w * h; i++) {
        unsigned int p = (unsigned int) argb[i];
        unsigned int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
        y[i] = (unsigned char) ((77 * r + 150 * g + 29 * b + 128) >> 8);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, argb, JNI_ABORT);
    (*env)->DeleteLocalRef(env, pixels);
    out->w = w; out->h = h; out->y = y;
    return 1;
}

static int gray_from_path(JNIEnv *env, jstring path, Gray *out) {
    if (path == NULL) return 0;
    jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jmethodID decode = (*env)->GetStaticMethodID(env, factory, "decodeFile",
                                                 "(Ljava/lang/String;)Landroid/graphics/Bitmap;");
    jobject bitmap = (*env)->CallStaticObjectMethod(env, factory, decode, path);
    if ((*env)->ExceptionCheck(env) || bitmap == NULL) return 0;
    return gray_from_bitmap(env, bitmap, out);
}

static float sample(const Gray *g, float x, float y) {
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x > g->w - 1) x = (float) (g->w - 1);
    if (y > g->h - 1) y = (float) (g->h - 1);
    int x0 = (int) x, y0 = (int) y;
    int x1 = x0 + 1 < g->w ? x0 + 1 : x0, y1 = y0 + 1 < g->h ? y0 + 1 : y0;
    float fx = x - x0, fy = y - y0;
    float a = g->y[y0 * g->w + x0], b = g->y[y0 * g->w + x1];
    float c = g->y[y1 * g->w + x0], d = g->y[y1 * g->w + x1];
    return (a * (1 - fx) + b * fx) * (1 - fy) + (c * (1 - fx) + d * fx) * fy;
}

/* ---------- detection ---------- */

/* Median of the outermost two pixels all round: the level of the scene behind the faces. */
static int border_level(const Gray *g) {
    int hist[256] = {0}, n = 0;
    for (int r = 0; r < g->h; r++) {
        for (int c = 0; c < g->w; c++) {
            if (r < 2 || r >= g->h - 2 || c < 2 || c >= g->w - 2) {
                hist[g->y[r * g->w + c]]++;
                n++;
            }
            if (r >= 2 && r < g->h - 2 && c == 1) c = g->w - 3;
        }
    }
    int acc = 0;
    for (int v = 0; v < 256; v++) {
        acc += hist[v];
        if (acc * 2 >= n) return v;
    }
    return 0;
}

/* Span of the face in each row: pixels outside the blob's outline are scene, not face. */
typedef struct { int top; const int *left, *right; } Spans;

static int in_face(const Spans *sp, int r, int c) {
    return c >= sp->left[r - sp->top] && c <= sp->right[r - sp->top];
}

/* Weighted centre of the face pixels in a box darker than their mean by 40 or more. */
static int dark_centre(const Gray *g, const Spans *sp, int x0, int y0, int x1, int y1,
                       float *cx, float *cy, int *minX, int *maxX) {
    double sum = 0;
    int n = 0;
    for (int r = y0; r < y1; r++)
        for (int c = x0; c < x1; c++)
            if (in_face(sp, r, c)) { sum += g->y[r * g->w + c]; n++; }
    if (n == 0) return 0;
    double mean = sum / n;
    double wsum = 0, sx = 0, sy = 0;
    int lo = x1, hi = x0 - 1;
    for (int r = y0; r < y1; r++) {
        for (int c = x0; c < x1; c++) {
            double d = mean - g->y[r * g->w + c];
            if (d >= 40 && in_face(sp, r, c)) {
                wsum += d; sx += d * c; sy += d * r;
                if (c < lo) lo = c;
                if (c > hi) hi = c;
            }
        }
    }
    if (wsum <= 0) return 0;
    *cx = (float) (sx / wsum);
    *cy = (float) (sy / wsum);
    if (minX) *minX = lo;
    if (maxX) *maxX = hi;
    return 1;
}

/* Eyes in the upper half, mouth corners in the lower part, nose between them. */
static int find_landmarks(const Gray *g, const Spans *sp, FaceBox *f) {
    int bw = f->right - f->left, bh = f->bottom - f->top;
    float lx, ly, rx, ry, mx, my;
    int mlo, mhi;
    int eyeTop = f->top + bh * 20 / 100, eyeBottom = f->top + bh * 55 / 100;
    if (!dark_centre(g, sp, f->left + bw * 10 / 100, eyeTop, f->left + bw / 2, eyeBottom, &lx, &ly, NULL, NULL))
        return 0;
    if (!dark_centre(g, sp, f->left + bw / 2, eyeTop, f->left + bw * 90 / 100, eyeBottom, &rx, &ry, NULL, NULL))
        return 0;
    float eyeDist = sqrtf((rx - lx) * (rx - lx) + (ry - ly) * (ry - ly));
    if (eyeDist < 4) return 0;
    float emx = (lx + rx) / 2, emy = (ly + ry) / 2;
    float mlx, mrx;
    if (dark_centre(g, sp, f->left + bw * 20 / 100, f->top + bh * 60 / 100, f->left + bw * 80 / 100,
                    f->top + bh * 92 / 100, &mx, &my, &mlo, &mhi)) {
        mlx = (float) mlo;
        mrx = (float) mhi;
    } else {
        mx = emx; my = emy + eyeDist;
        mlx = mx - eyeDist * 0.4f; mrx = mx + eyeDist * 0.4f;
    }
    float nx = (emx + mx) / 2, ny = emy + (my - emy) * 0.55f;
    int *lm = f->landmark;
    lm[0] = (int) lroundf(lx); lm[1] = (int) lroundf(ly);
    lm[2] = (int) lroundf(rx); lm[3] = (int) lroundf(ry);
    lm[4] = (int) lroundf(nx); lm[5] = (int) lroundf(ny);
    lm[6] = (int) lroundf(mlx); lm[7] = (int) lroundf(my);
    lm[8] = (int) lroundf(mrx); lm[9] = (int) lroundf(my);
    return 1;
}

/* Connected blobs that differ from the border level by more than 30; a blob is a face when it is
 * at least minSize wide and high, 0.9 to 1.8 times as high as wide, fills at least threshold[2]
 * of its box and has two dark eyes. Largest first. */
static int detect_faces(const Handle *h, const Gray *g, FaceBox *out, int maxOut) {
    int n = g->w * g->h, count = 0;
    int bg = border_level(g);
    int *label = malloc(sizeof(int) * (size_t) n);
    int *stack = malloc(sizeof(int) * (size_t) n);
    int *spanLeft = malloc(sizeof(int) * (size_t) g->h), *spanRight = malloc(sizeof(int) * (size_t) g->h);
    for (int i = 0; i < n; i++) label[i] = abs(g->y[i] - bg) > 30 ? 0 : -1;
    int blob = 0;
    for (int start = 0; start < n; start++) {
        if (label[start]) continue;
        int top = 0, area = 0;
        blob++;
        int x0 = g->w, y0 = g->h, x1 = -1, y1 = -1;
        stack[top++] = start;
        label[start] = blob;
        while (top > 0) {
            int p = stack[--top];
            int px = p % g->w, py = p / g->w;
            area++;
            if (px < x0) x0 = px;
            if (px > x1) x1 = px;
            if (py < y0) y0 = py;
            if (py > y1) y1 = py;
            if (px > 0 && !label[p - 1]) { label[p - 1] = blob; stack[top++] = p - 1; }
            if (px < g->w - 1 && !label[p + 1]) { label[p + 1] = blob; stack[top++] = p + 1; }
            if (py > 0 && !label[p - g->w]) { label[p - g->w] = blob; stack[top++] = p - g->w; }
            if (py < g->h - 1 && !label[p + g->w]) { label[p + g->w] = blob; stack[top++] = p + g->w; }
        }
        int bw = x1 - x0 + 1, bh = y1 - y0 + 1;
        if (bw < h->minFaceSize || bh < h->minFaceSize) continue;
        if (bh * 10 < bw * 9 || bh * 10 > bw * 18) continue;
        if ((float) area / ((float) bw * bh) < h->threshold[2]) continue;
        FaceBox f;
        memset(&f, 0, sizeof(f));
        f.left = x0; f.top = y0; f.right = x1 + 1; f.bottom = y1 + 1;
        f.area = (float) bw * bh;
        for (int r = y0; r <= y1; r++) {
            spanLeft[r - y0] = x1 + 1;
            spanRight[r - y0] = x0 - 1;
            for (int c = x0; c <= x1; c++) {
                if (label[r * g->w + c] != blob) continue;
                if (c < spanLeft[r - y0]) spanLeft[r - y0] = c;
                spanRight[r - y0] = c;
            }
        }
        Spans sp = {y0, spanLeft, spanRight};
        if (!find_landmarks(g, &sp, &f)) continue;
        int at;
        if (count < maxOut) at = count++;
        else if (f.area > out[maxOut - 1].area) at = maxOut - 1;
        else continue;
        out[at] = f;
        for (int k = at; k > 0 && out[k].area > out[k - 1].area; k--) {
            FaceBox t = out[k]; out[k] = out[k - 1]; out[k - 1] = t;
        }
    }
    free(spanLeft);
    free(spanRight);
    free(stack);
    free(label);
    return count;
}

static jobject face_list(JNIEnv *env, const FaceBox *faces, int count) {
    jclass listCls = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, listCls, (*env)->GetMethodID(env, listCls, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, listCls, "add", "(Ljava/lang/Object;)Z");
    jclass rectCls = (*env)->FindClass(env, "android/graphics/Rect");
    jmethodID rectInit = (*env)->GetMethodID(env, rectCls, "<init>", "(IIII)V");
    jclass faceCls = (*env)->FindClass(env, "com/mv/nfe/Face");
    jmethodID faceInit = (*env)->GetMethodID(env, faceCls, "<init>", "(Landroid/graphics/Rect;[II)V");
    for (int i = 0; i < count; i++) {
        jobject rect = (*env)->NewObject(env, rectCls, rectInit, faces[i].left, faces[i].top,
                                         faces[i].right, faces[i].bottom);
        jintArray lm = (*env)->NewIntArray(env, 10);
        (*env)->SetIntArrayRegion(env, lm, 0, 10, faces[i].landmark);
        jobject face = (*env)->NewObject(env, faceCls, faceInit, rect, lm, faces[i].id);
        (*env)->CallBooleanMethod(env, list, add, face);
        (*env)->DeleteLocalRef(env, face);
        (*env)->DeleteLocalRef(env, lm);
        (*env)->DeleteLocalRef(env, rect);
    }
    return list;
}

static jobject detect_gray(JNIEnv *env, jobject obj, Gray *g) {
    FaceBox faces[MAX_FACES];
    int count = detect_faces(get_handle(env, obj), g, faces, MAX_FACES);
    for (int i = 0; i < count; i++) faces[i].id = i;
    free(g->y);
    return face_list(env, faces, count);
}

static jobject detect_bitmap(JNIEnv *env, jobject obj, jobject bitmap) {
    Gray g;
    if (!gray_from_bitmap(env, bitmap, &g)) return NULL;
    return detect_gray(env, obj, &g);
}

static jobject detect_nv21(JNIEnv *env, jobject obj, jbyteArray data, jint w, jint h, jint o) {
    Gray g;
    if (!gray_from_nv21(env, data, w, h, o, &g)) return NULL;
    return detect_gray(env, obj, &g);
}

static float overlap(const FaceBox *a, const FaceBox *b) {
    int l = a->left > b->left ? a->left : b->left, r = a->right < b->right ? a->right : b->right;
    int t = a->top > b->top ? a->top : b->top, btm = a->bottom < b->bottom ? a->bottom : b->bottom;
    if (r <= l || btm <= t) return 0;
    float inter = (float) (r - l) * (btm - t);
    float uni = (float) (a->right - a->left) * (a->bottom - a->top)
                + (float) (b->right - b->left) * (b->bottom - b->top) - inter;
    return inter / uni;
}

/* Detects, then gives each face the id of the last frame's face it overlaps most (IoU over 0.3),
 * or a new id. */
static jobject trace_nv21(JNIEnv *env, jobject obj, jbyteArray data, jint w, jint h, jint o) {
    Handle *hd = get_handle(env, obj);
    Gray g;
    if (!gray_from_nv21(env, data, w, h, o, &g)) return NULL;
    FaceBox faces[MAX_TRACKS];
    int count = detect_faces(hd, &g, faces, MAX_TRACKS);
    free(g.y);
    int used[MAX_TRACKS] = {0};
    for (int i = 0; i < count; i++) {
        int best = -1;
        float bestIou = 0.3f;
        for (int k = 0; k < hd->trackCount; k++) {
            float iou = overlap(&faces[i], &hd->tracks[k]);
            if (!used[k] && iou > bestIou) { bestIou = iou; best = k; }
        }
        if (best >= 0) { used[best] = 1; faces[i].id = hd->tracks[best].id; }
        else faces[i].id = hd->nextId++;
    }
    memcpy(hd->tracks, faces, sizeof(FaceBox) * (size_t) count);
    hd->trackCount = count;
    return face_list(env, faces, count);
}

/* ---------- quality ---------- */

static float quality(const int *lm) {
    float lx = lm[0], ly = lm[1], rx = lm[2], ry = lm[3], nx = lm[4];
    float mx = (lm[6] + lm[8]) / 2.0f;
    float d = sqrtf((rx - lx) * (rx - lx) + (ry - ly) * (ry - ly));
    if (d < 2) return 0;
    float roll = fabsf(atan2f(ry - ly, rx - lx)) * 180.0f / (float) M_PI;
    float emx = (lx + rx) / 2;
    return 1 + roll / 10 + 5 * fabsf(nx - emx) / d + 5 * fabsf(mx - emx) / d;
}

/* ---------- liveness ---------- */

/* Fine texture of the skin between and below the eyes: the median absolute Laplacian over a box
 * of 2 x 2.4 eye distances, a quarter of it as the score, at most 5. The median passes over the
 * edges of eyes and mouth; a flat print scores low. */
static float liveness(const Gray *g, const int *lm) {
    float lx = lm[0], ly = lm[1], rx = lm[2], ry = lm[3];
    float d = sqrtf((rx - lx) * (rx - lx) + (ry - ly) * (ry - ly));
    if (d < 2) return 0;
    float cx = (lx + rx) / 2, cy = (ly + ry) / 2 + 0.6f * d;
    int x0 = (int) (cx - d), x1 = (int) (cx + d), y0 = (int) (cy - 1.2f * d), y1 = (int) (cy + 1.2f * d);
    if (x0 < 1) x0 = 1;
    if (y0 < 1) y0 = 1;
    if (x1 > g->w - 1) x1 = g->w - 1;
    if (y1 > g->h - 1) y1 = g->h - 1;
    static const int levels = 4 * 255 + 1;
    int hist[4 * 255 + 1] = {0}, n = 0;
    for (int r = y0; r < y1; r++) {
        for (int c = x0; c < x1; c++) {
            const unsigned char *p = g->y + r * g->w + c;
            hist[abs(4 * p[0] - p[-1] - p[1] - p[-g->w] - p[g->w])]++;
            n++;
        }
    }
    if (n == 0) return 0;
    int median = 0;
    for (int acc = 0; median < levels; median++) {
        acc += hist[median];
        if (acc * 2 >= n) break;
    }
    float score = median / 4.0f;
    return score > 5 ? 5 : score;
}

static int landmarks_from(JNIEnv *env, jintArray landmark, int *lm) {
    if (landmark == NULL || (*env)->GetArrayLength(env, landmark) != 10) return 0;
    (*env)->GetIntArrayRegion(env, landmark, 0, 10, lm);
    return 1;
}

static jfloat live_gray(JNIEnv *env, Gray *g, jintArray landmark) {
    int lm[10];
    float s = landmarks_from(env, landmark, lm) ? liveness(g, lm) : 0;
    free(g->y);
    return s;
}

/* ---------- features ---------- */

/* 16x16 points on an eye-aligned grid 2 eye distances wide and 2.2 high, centred 0.6 eye
 * distances below the eyes: the mean-free luminance, and its difference to the grid neighbours,
 * each part of unit length, the whole of unit length. */
static jfloatArray extract_gray(JNIEnv *env, Gray *g, jintArray landmark) {
    int lm[10];
    if (!landmarks_from(env, landmark, lm)) { free(g->y); return NULL; }
    float lx = lm[0], ly = lm[1], rx = lm[2], ry = lm[3];
    float d = sqrtf((rx - lx) * (rx - lx) + (ry - ly) * (ry - ly));
    if (d < 2) { free(g->y); return NULL; }
    float ux = (rx - lx) / d, uy = (ry - ly) / d;  /* along the eyes */
    float vx = -uy, vy = ux;                        /* down the face */
    float cx = (lx + rx) / 2 + 0.6f * d * vx, cy = (ly + ry) / 2 + 0.6f * d * vy;
    float s[GRID][GRID], f[FEATURE_LEN];
    double mean = 0;
    for (int j = 0; j < GRID; j++) {
        for (int i = 0; i < GRID; i++) {
            float a = ((i - (GRID - 1) / 2.0f) / GRID) * 2.0f * d;
            float b = ((j - (GRID - 1) / 2.0f) / GRID) * 2.2f * d;
            s[j][i] = sample(g, cx + a * ux + b * vx, cy + a * uy + b * vy);
            mean += s[j][i];
        }
    }
    free(g->y);
    mean /= GRID * GRID;
    for (int j = 0; j < GRID; j++) {
        for (int i = 0; i < GRID; i++) {
            float nb = (s[j][i > 0 ? i - 1 : i] + s[j][i < GRID - 1 ? i + 1 : i]
                        + s[j > 0 ? j - 1 : j][i] + s[j < GRID - 1 ? j + 1 : j][i]) / 4;
            f[j * GRID + i] = (float) (s[j][i] - mean);
            f[GRID * GRID + j * GRID + i] = s[j][i] - nb;
        }
    }
    for (int part = 0; part < 2; part++) {
        double norm = 0;
        float *v = f + part * GRID * GRID;
        for (int k = 0; k < GRID * GRID; k++) norm += v[k] * v[k];
        norm = sqrt(norm) * sqrt(2.0);
        for (int k = 0; k < GRID * GRID; k++) v[k] = norm > 1e-6 ? (float) (v[k] / norm) : 0;
    }
    jfloatArray out = (*env)->NewFloatArray(env, FEATURE_LEN);
    (*env)->SetFloatArrayRegion(env, out, 0, FEATURE_LEN, f);
    return out;
}

static double squared_distance(const float *a, const float *b, int n) {
    double s = 0;
    for (int i = 0; i < n; i++) s += (double) (a[i] - b[i]) * (a[i] - b[i]);
    return s;
}

/* Similarity 0..100 from the squared distance: 100 at 0, 85 at level1, 60 at level2, 0 at level3,
 * straight lines between. */
static float similarity(double d2, float l1, float l2, float l3) {
    if (d2 <= l1) return (float) (100 - 15 * d2 / l1);
    if (d2 <= l2) return (float) (85 - 25 * (d2 - l1) / (l2 - l1));
    if (d2 <= l3) return (float) (60 - 60 * (d2 - l2) / (l3 - l2));
    return 0;
}

typedef enum { DIST_EUCLID, DIST_SQUARED, DIST_COSINE, DIST_MANHATTAN } DistKind;

static jfloat distance(JNIEnv *env, jfloatArray f1, jfloatArray f2, DistKind kind) {
    int n = (*env)->GetArrayLength(env, f1);
    jfloat *a = (*env)->GetFloatArrayElements(env, f1, NULL);
    jfloat *b = (*env)->GetFloatArrayElements(env, f2, NULL);
    double r = 0, ab = 0, aa = 0, bb = 0;
    switch (kind) {
        case DIST_EUCLID: r = sqrt(squared_distance(a, b, n)); break;
        case DIST_SQUARED: r = squared_distance(a, b, n); break;
        case DIST_MANHATTAN: for (int i = 0; i < n; i++) r += fabs((double) a[i] - b[i]); break;
        case DIST_COSINE:
            for (int i = 0; i < n; i++) { ab += a[i] * b[i]; aa += a[i] * a[i]; bb += b[i] * b[i]; }
            r = (aa > 0 && bb > 0) ? 1 - ab / sqrt(aa * bb) : 1;
            break;
    }
    (*env)->ReleaseFloatArrayElements(env, f1, a, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, f2, b, JNI_ABORT);
    return (jfloat) r;
}

static jfloat compare(JNIEnv *env, jfloatArray f1, jfloatArray f2, jfloat l1, jfloat l2, jfloat l3) {
    return similarity(distance(env, f1, f2, DIST_SQUARED), l1, l2, l3);
}

/* ---------- JNI entry points ---------- */

#define FN(ret, cls, name) JNIEXPORT ret JNICALL Java_com_mv_nfe_##cls##_##name
#define LIFECYCLE(cls) \
    FN(void, cls, allocate)(JNIEnv *env, jobject obj) { alloc_handle(env, obj); } \
    FN(void, cls, deallocate)(JNIEnv *env, jobject obj) { free_handle(env, obj); }
#define LICENSED_INIT(cls, name) \
    FN(jint, cls, name)(JNIEnv *env, jobject obj, jstring dir, jstring licence) { \
        (void) obj; (void) dir; return check_licence(env, licence); }
#define SET_INT(cls, name, field) \
    FN(void, cls, name)(JNIEnv *env, jobject obj, jint v) { get_handle(env, obj)->field = v; }
#define DETECT_BITMAP(cls) \
    FN(jobject, cls, nativeDetect)(JNIEnv *env, jobject obj, jobject bmp) { return detect_bitmap(env, obj, bmp); }

LIFECYCLE(FaceDetector)
LICENSED_INIT(FaceDetector, nativeInit)
SET_INT(FaceDetector, nativeSetMinFaceSize, minFaceSize)
SET_INT(FaceDetector, nativeSetThreadCount, threadCount)
DETECT_BITMAP(FaceDetector)
FN(jobject, FaceDetector, nativeDetect1)(JNIEnv *env, jobject obj, jbyteArray d, jint w, jint h, jint o) {
    return detect_nv21(env, obj, d, w, h, o);
}
FN(void, FaceDetector, nativeSetThreshold)(JNIEnv *env, jobject obj, jfloat t1, jfloat t2, jfloat t3) {
    Handle *h = get_handle(env, obj);
    h->threshold[0] = t1; h->threshold[1] = t2; h->threshold[2] = t3;
}

LIFECYCLE(InfraredFaceDetector)
LICENSED_INIT(InfraredFaceDetector, nativeInit)
SET_INT(InfraredFaceDetector, nativeSetMinFaceSize, minFaceSize)
SET_INT(InfraredFaceDetector, nativeSetThreadCount, threadCount)
DETECT_BITMAP(InfraredFaceDetector)
FN(void, InfraredFaceDetector, nativeSetSingleChannel)(JNIEnv *env, jobject obj, jboolean single) {
    (void) env; (void) obj; (void) single;  /* one luminance channel either way */
}
FN(jobject, InfraredFaceDetector, nativeDetect1)(JNIEnv *env, jobject obj, jbyteArray d, jint w, jint h,
                                                 jint o, jboolean single) {
    (void) single;
    return detect_nv21(env, obj, d, w, h, o);
}
FN(void, InfraredFaceDetector, nativeSetThreshold)(JNIEnv *env, jobject obj, jfloat t1, jfloat t2, jfloat t3) {
    Handle *h = get_handle(env, obj);
    h->threshold[0] = t1; h->threshold[1] = t2; h->threshold[2] = t3;
}

LIFECYCLE(LibFaceDetector)
LICENSED_INIT(LibFaceDetector, nativeInit)
DETECT_BITMAP(LibFaceDetector)
LIFECYCLE(LibFaceDetector2)
LICENSED_INIT(LibFaceDetector2, nativeInit)
DETECT_BITMAP(LibFaceDetector2)
LIFECYCLE(SsdDetector)
LICENSED_INIT(SsdDetector, nativeInit)
DETECT_BITMAP(SsdDetector)

LIFECYCLE(FaceTracker)
LICENSED_INIT(FaceTracker, nativeInit)
SET_INT(FaceTracker, nativeSetDetectionFrequency, detectionFrequency)
SET_INT(FaceTracker, nativeSetMinTargetSize, minFaceSize)
SET_INT(FaceTracker, nativeSetThreadCount, threadCount)
FN(jobject, FaceTracker, nativeTrace)(JNIEnv *env, jobject obj, jbyteArray d, jint w, jint h, jint o) {
    return trace_nv21(env, obj, d, w, h, o);
}

LIFECYCLE(InfraredFaceTracker)
LICENSED_INIT(InfraredFaceTracker, nativeInit)
SET_INT(InfraredFaceTracker, nativeSetDetectionFrequency, detectionFrequency)
SET_INT(InfraredFaceTracker, nativeSetMinTargetSize, minFaceSize)
SET_INT(InfraredFaceTracker, nativeSetThreadCount, threadCount)
FN(void, InfraredFaceTracker, nativeSetTrackerArgs)(JNIEnv *env, jobject obj, jint n, jfloat t1, jfloat t2) {
    (void) env; (void) obj; (void) n; (void) t1; (void) t2;  /* tracks are matched by overlap only */
}
FN(jobject, InfraredFaceTracker, nativeTrace)(JNIEnv *env, jobject obj, jbyteArray d, jint w, jint h, jint o) {
    return trace_nv21(env, obj, d, w, h, o);
}

FN(jfloat, FaceQuality, nativeScore)(JNIEnv *env, jclass cls, jintArray landmark) {
    (void) cls;
    int lm[10];
    return landmarks_from(env, landmark, lm) ? quality(lm) : 0;
}

LIFECYCLE(Live)
LICENSED_INIT(Live, nativeInitWithoutDetector)
SET_INT(Live, nativeSetThreadCount, threadCount)
FN(jfloat, Live, nativeDetect1)(JNIEnv *env, jobject obj, jobject bmp, jintArray lm) {
    (void) obj;
    Gray g;
    return gray_from_bitmap(env, bmp, &g) ? live_gray(env, &g, lm) : 0;
}
FN(jfloat, Live, nativeDetect2)(JNIEnv *env, jobject obj, jbyteArray d, jint w, jint h, jint o, jintArray lm) {
    (void) obj;
    Gray g;
    return gray_from_nv21(env, d, w, h, o, &g) ? live_gray(env, &g, lm) : 0;
}
FN(jfloat, Live, nativeDetect3)(JNIEnv *env, jobject obj, jstring path, jintArray lm) {
    (void) obj;
    Gray g;
    return gray_from_path(env, path, &g) ? live_gray(env, &g, lm) : 0;
}

LIFECYCLE(InfraredLive)
LICENSED_INIT(InfraredLive, nativeInitWithoutDetector)
FN(jfloat, InfraredLive, nativeDetect1)(JNIEnv *env, jobject obj, jobject bmp, jintArray lm, jboolean single) {
    (void) obj; (void) single;
    Gray g;
    return gray_from_bitmap(env, bmp, &g) ? live_gray(env, &g, lm) : 0;
}
FN(jfloat, InfraredLive, nativeDetect2)(JNIEnv *env, jobject obj, jbyteArray d, jint w, jint h, jint o,
                                        jintArray lm, jboolean single) {
    (void) obj; (void) single;
    Gray g;
    return gray_from_nv21(env, d, w, h, o, &g) ? live_gray(env, &g, lm) : 0;
}

#define EXTRACTOR(cls) \
    LIFECYCLE(cls) \
    LICENSED_INIT(cls, nativeInit) \
    FN(jfloatArray, cls, nativeExtract)(JNIEnv *env, jobject obj, jobject bmp, jintArray lm, jint iso) { \
        (void) obj; (void) iso; Gray g; \
        return gray_from_bitmap(env, bmp, &g) ? extract_gray(env, &g, lm) : NULL; } \
    FN(jfloatArray, cls, nativeExtract1)(JNIEnv *env, jobject obj, jbyteArray d, jint w, jint h, jint o, \
                                         jintArray lm, jint iso) { \
        (void) obj; (void) iso; Gray g; \
        return gray_from_nv21(env, d, w, h, o, &g) ? extract_gray(env, &g, lm) : NULL; } \
    FN(jfloat, cls, nativeCompareFeature)(JNIEnv *env, jobject obj, jfloatArray f1, jfloatArray f2, \
                                          jfloat l1, jfloat l2, jfloat l3) { \
        (void) obj; return compare(env, f1, f2, l1, l2, l3); } \
    FN(jfloat, cls, nativeGetDistance)(JNIEnv *env, jobject obj, jfloatArray f1, jfloatArray f2) { \
        (void) obj; return distance(env, f1, f2, DIST_EUCLID); }

EXTRACTOR(FeatureExtractor)
EXTRACTOR(FeatureExtractorFor1vs1)

FN(jint, FeatureExtractor, nativeInit2)(JNIEnv *env, jobject obj, jbyteArray model, jbyteArray licence) {
    (void) obj; (void) model;
    return (licence == NULL || (*env)->GetArrayLength(env, licence) == 0) ? LICENCE_MISSING : LICENCE_REFUSED;
}
FN(jfloatArray, FeatureExtractor, nativeExtract2)(JNIEnv *env, jobject obj, jstring path, jintArray lm) {
    (void) obj;
    Gray g;
    return gray_from_path(env, path, &g) ? extract_gray(env, &g, lm) : NULL;
}
FN(jfloat, FeatureExtractor, nativeCompareFeature1)(JNIEnv *env, jobject obj, jfloatArray f1, jfloatArray f2,
                                                    jint n, jfloat l1, jfloat l2, jfloat l3) {
    (void) obj; (void) n;
    return compare(env, f1, f2, l1, l2, l3);
}
FN(jfloat, FeatureExtractor, nativeGetDistance1)(JNIEnv *env, jobject obj, jfloatArray f1, jfloatArray f2, jint n) {
    (void) obj; (void) n;
    return distance(env, f1, f2, DIST_SQUARED);
}
FN(jfloat, FeatureExtractor, nativeGetDistance2)(JNIEnv *env, jobject obj, jfloatArray f1, jfloatArray f2, jint n) {
    (void) obj; (void) n;
    return distance(env, f1, f2, DIST_COSINE);
}
FN(jfloat, FeatureExtractor, nativeGetDistance3)(JNIEnv *env, jobject obj, jfloatArray f1, jfloatArray f2, jint n) {
    (void) obj; (void) n;
    return distance(env, f1, f2, DIST_MANHATTAN);
}

/* FeatureLib: tokens and features in memory, best match by the extractor's default levels. */
FN(void, FeatureLib, allocate)(JNIEnv *env, jobject obj) {
    Handle *h = alloc_handle(env, obj);
    jclass cls = (*env)->GetObjectClass(env, obj);
    h->featureLength = (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, cls, "featureLength", "I"));
}
FN(void, FeatureLib, deallocate)(JNIEnv *env, jobject obj) { free_handle(env, obj); }

static int lib_find(Handle *h, const char *token) {
    for (int i = 0; i < h->entryCount; i++)
        if (strcmp(h->entries[i].token, token) == 0) return i;
    return -1;
}

FN(void, FeatureLib, nativeAdd)(JNIEnv *env, jobject obj, jstring token, jfloatArray feature) {
    Handle *h = get_handle(env, obj);
    const char *t = (*env)->GetStringUTFChars(env, token, NULL);
    int at = lib_find(h, t);
    if (at < 0) {
        if (h->entryCount == h->entryCap) {
            h->entryCap = h->entryCap ? h->entryCap * 2 : 16;
            h->entries = realloc(h->entries, sizeof(LibEntry) * (size_t) h->entryCap);
        }
        at = h->entryCount++;
        h->entries[at].token = strdup(t);
        h->entries[at].feature = malloc(sizeof(float) * (size_t) h->featureLength);
    }
    (*env)->ReleaseStringUTFChars(env, token, t);
    (*env)->GetFloatArrayRegion(env, feature, 0, h->featureLength, h->entries[at].feature);
}

FN(jint, FeatureLib, nativeRemove)(JNIEnv *env, jobject obj, jstring token) {
    Handle *h = get_handle(env, obj);
    const char *t = (*env)->GetStringUTFChars(env, token, NULL);
    int at = lib_find(h, t);
    (*env)->ReleaseStringUTFChars(env, token, t);
    if (at < 0) return 0;
    free(h->entries[at].token);
    free(h->entries[at].feature);
    h->entries[at] = h->entries[--h->entryCount];
    return 1;
}

FN(jobject, FeatureLib, nativeCompare)(JNIEnv *env, jobject obj, jfloatArray feature) {
    Handle *h = get_handle(env, obj);
    jfloat *f = (*env)->GetFloatArrayElements(env, feature, NULL);
    float best = 0;
    const char *token = "";
    for (int i = 0; i < h->entryCount; i++) {
        float s = similarity(squared_distance(f, h->entries[i].feature, h->featureLength),
                             1.329729f, 1.6003562f, (1.329729f + 1.6003562f) * 1.1f);
        if (s > best) { best = s; token = h->entries[i].token; }
    }
    (*env)->ReleaseFloatArrayElements(env, feature, f, JNI_ABORT);
    jclass cls = (*env)->FindClass(env, "com/mv/nfe/CompareResult");
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;F)V"),
                             (*env)->NewStringUTF(env, token), best);
}

FN(void, FeatureLib, nativeClear)(JNIEnv *env, jobject obj) { lib_clear(get_handle(env, obj)); }

FN(jobject, FeatureLib, get)(JNIEnv *env, jobject obj) {
    Handle *h = get_handle(env, obj);
    jclass listCls = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, listCls, (*env)->GetMethodID(env, listCls, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, listCls, "add", "(Ljava/lang/Object;)Z");
    jclass cls = (*env)->FindClass(env, "com/mv/nfe/FeatureEntity");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;[F)V");
    for (int i = 0; i < h->entryCount; i++) {
        jfloatArray f = (*env)->NewFloatArray(env, h->featureLength);
        (*env)->SetFloatArrayRegion(env, f, 0, h->featureLength, h->entries[i].feature);
        jstring t = (*env)->NewStringUTF(env, h->entries[i].token);
        jobject e = (*env)->NewObject(env, cls, init, t, f);
        (*env)->CallBooleanMethod(env, list, add, e);
        (*env)->DeleteLocalRef(env, e);
        (*env)->DeleteLocalRef(env, t);
        (*env)->DeleteLocalRef(env, f);
    }
    return list;
}

/* ForegroundDetector: motion when at least areaSize pixels changed by more than 25 * threshold
 * grey levels since the last frame; the first frame only becomes the reference. */
FN(void, ForegroundDetector, nativeConstructor)(JNIEnv *env, jobject obj, jint areaSize) {
    alloc_handle(env, obj)->areaSize = areaSize;
}
FN(void, ForegroundDetector, nativeSetAreaSize)(JNIEnv *env, jobject obj, jint areaSize) {
    get_handle(env, obj)->areaSize = areaSize;
}
FN(void, ForegroundDetector, release)(JNIEnv *env, jobject obj) { free_handle(env, obj); }
FN(jboolean, ForegroundDetector, nativeDetect)(JNIEnv *env, jobject obj, jbyteArray data, jint w, jint h,
                                               jint o, jboolean mask, jfloat threshold) {
    (void) o; (void) mask;  /* counting changed pixels needs neither rotation nor a mask */
    Handle *hd = get_handle(env, obj);
    if (hd == NULL || data == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < w * h)
        return JNI_FALSE;
    int n = w * h, changed = 0;
    jbyte *cur = (*env)->GetByteArrayElements(env, data, NULL);
    int level = (int) (25 * (threshold > 0 ? threshold : 1));
    int had = hd->previous != NULL && hd->previousSize == n;
    if (!had) {
        free(hd->previous);
        hd->previous = malloc((size_t) n);
        hd->previousSize = n;
    } else {
        for (int i = 0; i < n; i++)
            if (abs((int) (unsigned char) cur[i] - hd->previous[i]) > level) changed++;
    }
    memcpy(hd->previous, cur, (size_t) n);
    (*env)->ReleaseByteArrayElements(env, data, cur, JNI_ABORT);
    return had && changed >= hd->areaSize ? JNI_TRUE : JNI_FALSE;
}

/* Licensor: the device-information file (serial, model, SDK version) at deviceInfoPath, and its
 * MD5 in hex. */
FN(void, Licensor, allocate)(JNIEnv *env, jobject obj) { alloc_handle(env, obj); }
FN(void, Licensor, deallocate)(JNIEnv *env, jobject obj) { free_handle(env, obj); }

static const char *static_string(JNIEnv *env, const char *cls, const char *field, char *buf, size_t len) {
    jclass c = (*env)->FindClass(env, cls);
    jstring s = (jstring) (*env)->GetStaticObjectField(env, c, (*env)->GetStaticFieldID(env, c, field, "Ljava/lang/String;"));
    buf[0] = 0;
    if (s != NULL) {
        const char *u = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, len, "%s", u);
        (*env)->ReleaseStringUTFChars(env, s, u);
    }
    return buf;
}

FN(jobject, Licensor, getInfo)(JNIEnv *env, jobject obj) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jstring pathStr = (jstring) (*env)->GetObjectField(env, obj,
            (*env)->GetFieldID(env, cls, "deviceInfoPath", "Ljava/lang/String;"));
    jstring serialStr = (jstring) (*env)->CallStaticObjectMethod(env, cls,
            (*env)->GetStaticMethodID(env, cls, "getSerialNo", "()Ljava/lang/String;"));
    char serial[256] = "", model[256], version[64], content[700];
    if (serialStr != NULL) {
        const char *u = (*env)->GetStringUTFChars(env, serialStr, NULL);
        snprintf(serial, sizeof(serial), "%s", u);
        (*env)->ReleaseStringUTFChars(env, serialStr, u);
    }
    static_string(env, "android/os/Build", "MODEL", model, sizeof(model));
    static_string(env, "com/mv/nfe/Version", "version", version, sizeof(version));
    int len = snprintf(content, sizeof(content), "serial=%s\nmodel=%s\nsdk=%s\n", serial, model, version);

    const char *path = (*env)->GetStringUTFChars(env, pathStr, NULL);
    FILE *f = fopen(path, "wb");
    int ok = f != NULL && fwrite(content, 1, (size_t) len, f) == (size_t) len;
    if (f != NULL) fclose(f);
    (*env)->ReleaseStringUTFChars(env, pathStr, path);
    if (!ok) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), "write device info failed.");
        return NULL;
    }

    jclass mdCls = (*env)->FindClass(env, "java/security/MessageDigest");
    jobject md = (*env)->CallStaticObjectMethod(env, mdCls,
            (*env)->GetStaticMethodID(env, mdCls, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
            (*env)->NewStringUTF(env, "MD5"));
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) content);
    jbyteArray digest = (jbyteArray) (*env)->CallObjectMethod(env, md,
            (*env)->GetMethodID(env, mdCls, "digest", "([B)[B"), bytes);
    jbyte d[16];
    (*env)->GetByteArrayRegion(env, digest, 0, 16, d);
    char hex[33];
    for (int i = 0; i < 16; i++) snprintf(hex + 2 * i, 3, "%02x", (unsigned char) d[i]);

    jclass infoCls = (*env)->FindClass(env, "com/mv/nfe/DeviceInfo");
    return (*env)->NewObject(env, infoCls,
            (*env)->GetMethodID(env, infoCls, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V"),
            pathStr, (*env)->NewStringUTF(env, hex));
}
