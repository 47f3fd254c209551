/*
 * Shows a camera preview and, on one preview frame in four, tracks a face, checks its distance,
 * measures body temperature and matches the face against stored features, reporting results
 * through RecognizeListener. The surface callbacks drive the lifecycle: surfaceChanged loads the
 * engine objects and config, opens the camera and starts a track thread and a recognize thread,
 * and surfaceDestroyed stops both and releases the camera. Each processed frame becomes a
 * TrackTask on the track thread, which measures temperature and posts a RecognizeNewTask to the
 * recognize thread, where a match blocks in onSuccess until the temperature field reaches 35. The
 * two threads coordinate only through shared fields such as temperature, isRecognizeSuccess,
 * isTrackIdChange and previousTraceId, and no-face events reach the listener through the
 * foreground handler.
 */
package com.dormenix.classface.ui.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dormenix.classface.R;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.utils.FaceDistanceUtils;
import com.dormenix.classface.utils.FaceEngine;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.tts.SoundManager;
import com.dormenix.edus.base.utils.FeatureMap;
import com.dormenix.edus.base.utils.RecognizeList;
import com.dormenix.edus.device.temperature.TemperatureUtils;
import com.dormenix.parameter.util.LogUtil;
import com.mv.nfe.Face;
import com.mv.nfe.FaceDetector;
import com.mv.nfe.FaceQuality;
import com.mv.nfe.FaceTracker;
import com.mv.nfe.FeatureExtractor;
import com.mv.nfe.Live;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class TemperatureSurfaceView extends SurfaceView
        implements Camera.PreviewCallback, Handler.Callback, SurfaceHolder.Callback {
    private static final String TAG = "Recognize ";
    private Context context;

    /***Face Engine Variate ***/
    private FaceDetector faceDetector;
    private Live live;
    private FeatureExtractor extractor;
    private FaceTracker faceTracker;
    private Map<String, float[]> featureMap;
    private RecognizeList recognizeList;

    private Camera camera;

    private static final int MAX_LIVE_COUNT = 3;
    /**
     * Time of the last spoken distance or hold-still prompt; starting at 0 makes the first 3 s
     * check pass at once.
     */
    private long isFirstTime;
    /**
     * Start of the current no-face window that noFace measures its 300 ms against.
     */
    private long noFaceFirstTime;
    /**
     * Consecutive liveness failures; liveFail fires on the third, e.g. three frames scoring below
     * liveBody give one callback and reset this to 0.
     */
    private int liveCount;
    private boolean isOpenLive;
    /**
     * Minimum liveness score, compared strictly: a score equal to it fails.
     */
    private float liveBody;
    /**
     * Minimum best-match score for recognition, compared with >=.
     */
    private float threshold;
    private Handler backgroundHandler;
    private HandlerThread backgroundHandlerThread;
    /**
     * Bound to the looper of the thread that calls startRecognizeThread, normally the UI thread
     * through surfaceChanged.
     */
    protected Handler foregroundHandler;
    private static final int RECOGNISE_HAS_FACE = 100;
    private static final int RECOGNISE_NO_FACE = 101;
    private static final int START_RECOGNISE_FACE = 102;

    /**
     * Set while a RecognizeNewTask runs so recognizeFace drops new frames; release clears it,
     * which also ends the feature scan early.
     */
    private boolean isRunningRecognizeTask = false; // 线程是否执行
    /**
     * Gate for onPreviewFrame; stopRecognizedThread clears it so frames are dropped once the
     * threads quit.
     */
    private boolean recognizeThreadIsRunning = true;

    private static final String RECOGNIZE_THREAD_NAME = "RECOGNIZE";
    private static final String TRACK_THRAD_NAME = "TRACK_TEMPERATURE";

    private String previousToken = "";

    /**
     * Track id of the face being handled; -1 before any face and after five failed matches, -2
     * after the noFace reset.
     */
    private int previousTraceId = -1;

    /**
     * Match attempts for the current face since the last success, failure report or reset.
     */
    private int recognizeCount = 0;
    private static final int MAX_RECOGNISE_COUNT = 5;
    private boolean firstNoFace = true;

    //用于体温
    private Handler trackHandler;
    private HandlerThread trackThread;
    protected RecognizeNewTask recognizeNewTask;
    /**
     * Written by the temperature callback and cleared by the track thread, polled by onSuccess on
     * the recognize thread; 0 means no reading yet for the current face.
     */
    protected volatile float temperature = 0; // 体温
    private volatile ArrayList<Face> faces;
    /**
     * Counts skipped preview frames for the one-in-four sampling in onPreviewFrame.
     */
    protected int byteCunt = 0;
    /**
     * True from a match until the face is lost, its track id changes or the threads stop; while
     * true no new recognition is posted.
     */
    private boolean isRecognizeSuccess;
    private boolean isTrackIdChange =false;

    public TemperatureSurfaceView(Context context) {
        this(context, null);
    }

    public TemperatureSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemperatureSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initHolder();
    }

    private void initHolder() {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);

    }

    /**
     * Returns false without loading the engine or config when the device reports no camera;
     * otherwise loads the engine objects first, then the config values.
     */
    private boolean init() {
        boolean hasHardware = checkCameraHardware(context);
        if (!hasHardware) {
            return false;
        }
        initFaceEngine();
        readConfigValue();
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.d(TAG, "surfaceCreated");
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.d(TAG, "surfaceChanged");
        // Runs on every size or format change, so the engine lookup, camera and threads are set up
        // again each time.
        init();
        if (startCamera()) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.d(TAG, "surfaceDestroyed");
        release();
    }

    /**
     * Engine objects and the feature map come from shared singletons; the recognized list is
     * emptied so tokens from an earlier session do not carry over.
     */
    private void initFaceEngine() {
        faceDetector = FaceEngine.getInstance().getFaceDetector();
        faceTracker = FaceEngine.getInstance().getFaceTracker();
        live = FaceEngine.getInstance().getLive();
        extractor = FaceEngine.getInstance().getFeatureExtractor();
        featureMap = FeatureMap.instance().getMap();
        recognizeList = RecognizeList.instance();
        recognizeList.removeAll();
    }

    /**
     * The casts require SpUtils to hold a Boolean and two Floats under these keys, otherwise a
     * ClassCastException ends the call.
     */
    public void readConfigValue() {
        isOpenLive = (Boolean) SpUtils.getKey("openLive");
        threshold = (Float) SpUtils.getKey("threshold");
        liveBody = (Float) SpUtils.getKey("livebody");
    }

    /**
     * Quits any earlier loops before creating new ones, so a second call replaces the threads
     * instead of adding more. The foreground handler takes the calling thread's looper, so the
     * caller must have one, as the UI thread does.
     */
    public void startRecognizeThread() {
        recognizeThreadIsRunning = true;
        if (backgroundHandlerThread != null) {
            backgroundHandlerThread.quitSafely();
        }
        if (trackThread != null) {
            trackThread.quitSafely();
        }
        foregroundHandler = new Handler(TemperatureSurfaceView.this);
        backgroundHandlerThread = new HandlerThread(RECOGNIZE_THREAD_NAME);
        backgroundHandlerThread.start();
        backgroundHandler = new Handler(backgroundHandlerThread.getLooper());

        trackThread = new HandlerThread(TRACK_THRAD_NAME);
        trackThread.start();
        trackHandler = new Handler(trackThread.getLooper());
    }

    /**
     * Resets per-person state, drops further frames, then lets each thread finish its current
     * message before quitting and removes what is still queued.
     */
    public void stopRecognizedThread() {
        previousTraceId = -1;
        previousToken = "";
        recognizeList.removeAll();
        recognizeThreadIsRunning = false;
        isRecognizeSuccess = false;
        if (backgroundHandlerThread != null) {
            backgroundHandlerThread.quitSafely();
        }
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacksAndMessages(null);
        }

        if (trackThread != null) {
            trackThread.quitSafely();
        }
        if (trackHandler != null){
            // foregroundHandler is created together with trackHandler, so it is set whenever this
            // branch runs.
            foregroundHandler.removeCallbacksAndMessages(null);
            trackHandler.removeCallbacksAndMessages(null);
        }
    }

    public void release() {
        // Cleared first so a feature scan in progress stops at the next entry.
        isRunningRecognizeTask = false;
        stopRecognizedThread();
        stopPreview();
    }


    public boolean startCamera() {
        // Releases any open camera, so the null check below always leads to a fresh open.
        stopPreview();
        if (camera == null && Camera.getNumberOfCameras() != 0) {
            try {
                // "0"is rear Camera,"1"is front Camera
                camera = Camera.open(0);
                Camera.Parameters parameters = camera.getParameters();

                // setParameters throws if the device rejects these sizes; the catch then reports
                // openCameraError and returns false.
                parameters.setPreviewSize(Constants.CAMERA_PREVIEW_WIDTH, Constants.CAMERA_PREVIEW_HEIGHT);
                // setRotation affects captured pictures; the on-screen preview is rotated by
                // setDisplayOrientation below.
                parameters.setRotation(90);
                parameters.setPictureSize(Constants.CAMERA_PREVIEW_WIDTH, Constants.CAMERA_PREVIEW_HEIGHT);
                parameters.setPreviewFormat(ImageFormat.NV21);

                camera.setParameters(parameters);
                camera.setDisplayOrientation(Constants.CAMERA_DISPLAY_ORIENTATION);
                
                LogUtil.i(TAG, "CAMERA_PREVIEW_WIDTH:" + Constants.CAMERA_PREVIEW_WIDTH
                        + " CAMERA_PREVIEW_HEIGHT:" + Constants.CAMERA_PREVIEW_HEIGHT
                        + " CAMERA_DISPLAY_ORIENTATION:" + Constants.CAMERA_DISPLAY_ORIENTATION
                        + " RECOGNIZE_ORIENTATION:" + Constants.RECOGNIZE_ORIENTATION);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i(TAG, "startCamera Exception:" + e.toString());
            }
        }
        // Reached when the device has no camera or opening and configuring it threw.
        if (recognizeListener != null) {
            recognizeListener.openCameraError();
        }
        return false;
    }

    public void startPreview(SurfaceHolder holder) {
        if (camera != null) {
            try {
                LogUtil.i(TAG, "startPreview");
                // Threads start before the preview callback is set, so trackHandler exists when
                // the first frame arrives.
                startRecognizeThread();
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                camera.setPreviewCallback(this);
            } catch (IOException e) {
                e.printStackTrace();
                // Undoes startRecognizeThread when the preview cannot be attached to the surface.
                stopRecognizedThread();
                if (recognizeListener != null) {
                    recognizeListener.openCameraError();
                }
            }
        }
    }

    public void stopPreview() {
        if (camera != null) {
            LogUtil.i(TAG, "stopPreview");
            // The callback is cleared before release, and camera is set to null so later calls do
            // nothing.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }


    /**
     * Check if this device has a camera
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the foreground handler's thread; both events silence any fever warning before
        // notifying the listener. Returning false also lets the handler's default handleMessage
        // run, which does nothing.
        switch (msg.what) {
            case RECOGNISE_HAS_FACE:
                SoundManager.getInstance().stopWarning();
                if (recognizeListener != null) {
                    recognizeListener.recognizeHasFace();
                }
                break;
            case RECOGNISE_NO_FACE:
                SoundManager.getInstance().stopWarning();
                if (recognizeListener != null) {
                    recognizeListener.recognizeNoFace();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        if (recognizeThreadIsRunning) {
            // byteCunt goes 0, 1, 2, 3 and the frame that finds it at 3 is tracked and resets it,
            // so at 20 frames a second about 5 reach the tracker.
            if (byteCunt >= 3){
                trackFace(bytes);
                byteCunt = 0;
            } else {
                byteCunt ++;
            }
        }
    }


    public void trackFace(byte[] bytes) {
        // The task keeps a reference to the frame array and handles it later on the track thread.
        TrackTask trackTask = new TrackTask();
        trackTask.setFrame(bytes);
        trackHandler.post(trackTask);
    }

    public void recognizeFace(byte[] bytes,ArrayList<Face> faces) {
        // Drops the frame while a recognition task runs, which includes the whole wait inside
        // onSuccess.
        if (isRunningRecognizeTask) {
            return;
        }
        recognizeNewTask = new RecognizeNewTask();
          recognizeNewTask.setFrame(bytes,faces);
        backgroundHandler.post(recognizeNewTask);
    }


    /**
     * Runs on the recognize thread and blocks it, polling every 200 ms until the track side stores
     * a temperature of 35 or more; queued foreground events are removed first so a pending no-face
     * event does not follow the match.
     */
    public void onSuccess(byte[] data, String nickname, float score, Rect rect) {
        foregroundHandler.removeCallbacksAndMessages(null);
        isRecognizeSuccess = true;
        while (temperature <35) {
            try{
                Thread.sleep(200);
                // The track thread sets this when a different face id appears; isRecognizeSuccess
                // is cleared when the face is lost or the threads stop. The wait is then
                // abandoned, so one person's temperature is never reported under another person's
                // name.
                if (isTrackIdChange || !isRecognizeSuccess){
                    LogUtil.d(TAG, "onSuccess  isTrackIdChange1"+" bodyTemp" + temperature);
                    return;
                }
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
        // Needed when temperature is already 35 or more on entry, since the loop body and its
        // check then never run.
        if (isTrackIdChange){
            LogUtil.d(TAG, "onSuccess  isTrackIdChange2" +" bodyTemp=" + temperature);
            return;
        }
        // Fever threshold: 37.2 plays the warning and 37.1 does not; the success report is sent in
        // both cases.
        if (temperature >= 37.2F){
           SoundManager.getInstance().playWarning();
       }
        LogUtil.d(TAG, "onSuccess " +" bodyTemp=" + temperature);
       // The listener is called on the recognize thread, not the UI thread.
       if (recognizeListener != null) {
            recognizeListener.recognizeSuccess(camera, data, nickname, score, rect,temperature);
            LogUtil.d(TAG, "recognizeSuccess " +" bodyTemp=" + temperature);
        }
    }

    public void onRecognizeFail(byte[] data, String nickname, float score, Rect rect) {
        SoundManager.getInstance().stopWarning();
        if (recognizeListener != null) {
            recognizeListener.recognizeFail(camera, data, nickname, score, rect);
        }
    }

    public void onLiveFail(byte[] data, float score, Rect rect) {
        if (recognizeListener != null) {
            recognizeListener.liveFail(camera, data, score, rect);
        }
    }

    /**
     * Debounces the no-face event: the first call opens a window and only a call at least 300 ms
     * later resets state and posts RECOGNISE_NO_FACE, e.g. calls at 0 ms and 120 ms do nothing and
     * one at 310 ms fires.
     */
    public void noFace() {
        recognizeCount = 0;
        if (firstNoFace){
            noFaceFirstTime = System.currentTimeMillis();
            firstNoFace = false;
        }
        if (System.currentTimeMillis() - noFaceFirstTime >= 300){
            firstNoFace = true;
            noFaceFirstTime = 0;
            // A sentinel distinct from the -1 used before any face.
            previousTraceId = -2;
            recognizeList.removeAll();
            isTrackIdChange = false;
            recognizeCount = 0;
            foregroundHandler.removeMessages(RECOGNISE_NO_FACE);
            foregroundHandler.obtainMessage(RECOGNISE_NO_FACE).sendToTarget();
        }
    }

    public void hasFace() {
        foregroundHandler.removeMessages(RECOGNISE_HAS_FACE);
        foregroundHandler.obtainMessage(RECOGNISE_HAS_FACE).sendToTarget();
    }

    /**
     * Runs on the recognize thread and detects again with faceDetector on the same frame instead
     * of using the tracker's result, then checks quality, liveness and the match for the first
     * face.
     */
    public class RecognizeNewTask implements Runnable {
        private byte[] data;
        private ArrayList<Face> faces;
        public void setFrame(byte[] data,ArrayList<Face> faces) {
            this.data = data;
            this.faces = faces;
        }
        @Override
        public void run() {
            isRunningRecognizeTask = true;
            // Cleared at the start so only an id change seen by the track thread during this run,
            // including its onSuccess wait, aborts the report.
            isTrackIdChange = false;
            ArrayList<Face> faces = faceDetector.detect(data, Constants.CAMERA_PREVIEW_WIDTH,
                    Constants.CAMERA_PREVIEW_HEIGHT, Constants.RECOGNIZE_ORIENTATION);
            if (faces != null && faces.size() > 0){
                Rect rect = faces.get(0).getFaceRect();
                int[] landmarks = faces.get(0).getLandmark();
                //判断人脸质量
                float score = FaceQuality.score(landmarks);
                // Only quality scores from 1 up to but not including 6 go on; a score of 0.9 or 6
                // is skipped without counting as an attempt.
                if (score >= 1 && score < 6) {
                    if (isOpenLive) {//活体检测
                        LogUtil.d(TAG, "进入活体检测模式");
                        long startTime = System.currentTimeMillis();
                        float body = live.detect(data, Constants.CAMERA_PREVIEW_WIDTH,
                                Constants.CAMERA_PREVIEW_HEIGHT, Constants.RECOGNIZE_ORIENTATION, landmarks);
                        LogUtil.d(TAG, "活体检测时间=" + (System.currentTimeMillis() - startTime));
                        LogUtil.d(TAG, "活体阈值==" + body);
                        if (body > liveBody) {//真人
                            liveCount = 0;
                            recogniseFace(landmarks, rect);
                        } else {//假人，活体检测失败回调
                            liveCount++;
                            if (liveCount >= MAX_LIVE_COUNT) {
                                liveCount = 0;
                                onLiveFail(data, body, rect);
                                LogUtil.i(TAG, "活体失败抓拍");
                            }
                        }
                    } else {
                        recogniseFace(landmarks, rect);
                    }
                    // Any face that passed the quality check closes a pending no-face window.
                    noFaceFirstTime = 0;
                    firstNoFace = true;
                }
            }

            // Cleared last, so recognizeFace accepts a new frame only after this run, including
            // any onSuccess wait, has finished.
            isRunningRecognizeTask = false;
        }

        /**
         * Compares the frame's feature with every stored feature and takes the key with the
         * highest score as the person; on a tie the entry met first in the map's iteration wins.
         * maxScore starts at 0, so when nothing scores above 0 the token stays empty.
         */
        private void recogniseFace(int[] landmarks, Rect rect) {
            recognizeCount++;
            long startTime = System.currentTimeMillis();
            float[] feature = extractor.extract(data, Constants.CAMERA_PREVIEW_WIDTH,
                    Constants.CAMERA_PREVIEW_HEIGHT, Constants.RECOGNIZE_ORIENTATION, landmarks, 2);
            LogUtil.d(TAG, "提取特征时间=" + (System.currentTimeMillis() - startTime));
            Iterator<Map.Entry<String, float[]>> ite = featureMap.entrySet().iterator();

            String token = "";
            float maxScore = 0;
            startTime = System.currentTimeMillis();
            while (ite.hasNext() && isRunningRecognizeTask) {
                Map.Entry<String, float[]> next = ite.next();
                float[] saveFeature = next.getValue();
                float score = extractor.compareFeature(feature, saveFeature);
                if (score > maxScore) {
                    maxScore = score;
                    token = next.getKey();
                }
            }
            LogUtil.d(TAG, "对比特征时间=" + (System.currentTimeMillis() - startTime));
            LogUtil.d(TAG, " 阈值 :  " + maxScore);
            // Example: with threshold 0.75 a best score of 0.8 is a match and 0.7 a miss.
            if (maxScore >= threshold) {
                    previousToken = token;
                    LogUtil.d(TAG, "  对比次数：" + recognizeCount);
                    onSuccess(data, token, maxScore, rect);
                    // The token is added once onSuccess returns, whether it reported or gave up
                    // waiting.
                    recognizeList.addToken(previousToken);
                    recognizeCount = 0;
                    liveCount = 0;
            } else {
                LogUtil.d(TAG, "阈值不够:  " + maxScore);
                previousToken = "";
                recognizeList.removeAll();
                // Attempts one to four below threshold only log; the fifth reports failure, resets
                // the count and returns previousTraceId to its initial -1.
                if (recognizeCount >= MAX_RECOGNISE_COUNT) {
                    onRecognizeFail(data, token, maxScore, rect);
                    previousTraceId = -1;
                    recognizeCount = 0;
                } else if (recognizeCount == 0) {
                    noFace();
                }
            }
        }
    }


    /**
     * Runs on the track thread for each processed frame: it tracks the first face, resets state
     * when the face is lost or its id changes, prompts the person toward the measuring distance,
     * requests a temperature and passes the frame on for recognition.
     */
    public class TrackTask implements Runnable {
        private byte[] data;

        public void setFrame(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            if (faceTracker == null) {
                LogUtil.i(TAG,"RecognizeTask run but faceTracker is null!!");
                return;
            }
            faces = faceTracker.trace(data, Constants.CAMERA_PREVIEW_WIDTH ,Constants.CAMERA_PREVIEW_HEIGHT,
                    Constants.RECOGNIZE_ORIENTATION);
            // With no face, success, temperature and the failure count are cleared, so the next
            // person is measured and recognized from scratch.
            if (faces == null || faces.size() <=0){
                recognizeCount = 0;
                foregroundHandler.removeMessages(RECOGNISE_NO_FACE);
                foregroundHandler.obtainMessage(RECOGNISE_NO_FACE).sendToTarget();
                isRecognizeSuccess = false;
                temperature = 0;
                return;
            }
            Face face = faces.get(0);
            int traceId;

            traceId = face.getId();
            LogUtil.d(TAG,"当前trackId : "+traceId+"前一个trackId: "+previousTraceId);
            // A new id means a new person: temperature and success are cleared and a no-face event
            // is posted to the listener.
            if (traceId != previousTraceId) {
                LogUtil.d(TAG,"人员切换中，重新识别...");
                previousTraceId = traceId;
                isTrackIdChange = true;
                temperature = 0;
                isRecognizeSuccess = false;
                foregroundHandler.removeMessages(RECOGNISE_NO_FACE);
                foregroundHandler.obtainMessage(RECOGNISE_NO_FACE).sendToTarget();
            }
            // Once a person is both recognized and measured, later frames stop here until the face
            // is lost or its id changes.
            if (isRecognizeSuccess && temperature > 0){
                LogUtil.d(TAG,"测温成功,temperature=="+temperature);
                return;
            }
            // Outside the CM40 distance a spoken hint is given at most once every 3 s, too far
            // above CM40 and too near below it, and each hint restarts the 3 s. Measuring and
            // recognition happen only on frames whose distance equals CM40.
            float faceDistance = FaceDistanceUtils.INSTANCE.getFaceDistance(face);
                if (System.currentTimeMillis() - isFirstTime > 3000 && faceDistance != FaceDistanceUtils.INSTANCE.getCM40()){
                    LogUtil.d(TAG,"3秒后，不等于40CM,提示对准人脸区域");
                isFirstTime = System.currentTimeMillis();
                if (faceDistance > FaceDistanceUtils.INSTANCE.getCM40()){
                    if (recognizeListener != null){
                        recognizeListener.speak(context.getResources().getString(R.string.forehead_tip_too_far));
                    }
                } else {
                    if (recognizeListener != null){
                        recognizeListener.speak(context.getResources().getString(R.string.forehead_tip_too_near));
                    }
                }
            } else {
                    // Within 3 s of the last hint a wrong distance just drops the frame.
                    if (faceDistance != FaceDistanceUtils.INSTANCE.getCM40()){
                        LogUtil.i(TAG,"不等于40CM,未超过3秒，不处理");
                        return;
                    }
                // A reading is requested only while none is stored; because it arrives through a
                // callback, temperature can still be 0 when recognition starts.
                if (temperature <= 0){
                    int value =face.getFaceRect().right - face.getFaceRect().left;

                    // Adds the stored compensation and keeps only results of 35 or more: raw 35.8
                    // plus 0.5 stores 36.3, while raw 34.6 plus 0.3 gives 34.9, which is dropped
                    // and, if the person is already recognized and 3 s have passed since the last
                    // prompt, asks them to hold still.
                    TemperatureUtils.Tm_2.getBodyTemp2(40, (distance,bodyTemp) -> {
                        LogUtil.d(TAG, "<<当前距离："+faceDistance+"CM >>" + "<<人脸大小："+value+">>" + " 获取温度：<<" + bodyTemp + ">>");
                        float temperature_recompense = (Float) SpUtils.getKey("temperature_recompense");
                        bodyTemp = bodyTemp + temperature_recompense;
                        LogUtil.d(TAG,"<<增加补偿后温度："+bodyTemp+">>");
                        LogUtil.d(TAG,"<<isRecognizeSuccess："+isRecognizeSuccess+">>");
                        if (bodyTemp < 35){
                            if (isRecognizeSuccess && System.currentTimeMillis() - isFirstTime > 3000){
                                    isFirstTime = System.currentTimeMillis();
                                    LogUtil.d(TAG, "获取的体温过低，正在重新获取");
                                    recognizeListener.speak(context.getResources().getString(R.string.please_not_move));
                                }
                            }else {
                            temperature = bodyTemp;

                        }
                    });
                }

                // Recognition is started only until a match; after that this thread only measures.
                if (!isRecognizeSuccess){
                    recognizeFace(data,faces);
                }
            }
        }
    }


    private RecognizeListener recognizeListener;

    public void setOnRecognizeListener(RecognizeListener recognizeListener) {
        this.recognizeListener = recognizeListener;
    }

    /**
     * Callbacks arrive on different threads: recognizeNoFace and recognizeHasFace on the
     * foreground handler's thread, recognizeSuccess, recognizeFail and liveFail on the recognize
     * thread, speak on the track thread or the temperature callback's thread, and openCameraError
     * on the caller of startCamera or startPreview.
     */
    public interface RecognizeListener {
        public void recognizeSuccess(Camera camera, byte[] data, String nickName, float score, Rect rect,float temperature);

        public void recognizeFail(Camera camera, byte[] data, String nickName, float score, Rect rect);

        public void recognizeNoFace();

        public void recognizeHasFace();

        public void liveFail(Camera camera, byte[] data, float score, Rect rect);

        public void speak(String String);

        public void openCameraError();
    }
}
