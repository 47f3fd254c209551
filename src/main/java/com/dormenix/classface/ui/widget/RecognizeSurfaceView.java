/*
 * A camera preview view that watches frames for faces, matches them against enrolled feature
 * vectors, and reports results to a listener. Camera 0 opens on each surface change, and every
 * preview frame goes to a background HandlerThread unless a task is already running there, in
 * which case the frame is dropped. While movingObject is true, frames go to face tracking,
 * detection, quality and optional liveness checks, then feature comparison. Otherwise they go to a
 * foreground (motion) detector whose result switches the mode back and is broadcast. Background
 * tasks post has-face, no-face and object messages to foregroundHandler, whose thread runs
 * handleMessage. Match, failure and liveness callbacks fire directly on the background thread.
 */
package com.dormenix.classface.ui.widget;

import android.content.Context;
import android.content.Intent;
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

import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.utils.FaceEngine;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.utils.FeatureMap;
import com.dormenix.edus.base.utils.RecognizeList;
import com.dormenix.parameter.util.LogUtil;
import com.mv.nfe.Face;
import com.mv.nfe.FaceDetector;
import com.mv.nfe.FaceQuality;
import com.mv.nfe.FaceTracker;
import com.mv.nfe.FeatureExtractor;
import com.mv.nfe.ForegroundDetector;
import com.mv.nfe.Live;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecognizeSurfaceView extends SurfaceView implements
        Camera.PreviewCallback, Handler.Callback, SurfaceHolder.Callback {
    private static final String TAG = "Recognize ";
    private static final String RECOGNIZE_THREAD_NAME = "RECOGNIZE";
    private RecognizeListener recognizeListener;
    /**
     * Created in startRecognizeThread on the calling thread's looper with this view as callback,
     * so status messages posted from the background thread are handled by handleMessage on that
     * thread.
     */
    protected Handler foregroundHandler;
	private static final int RECOGNISE_NO_OBJECT = 104;
	private static final int RECOGNISE_HAS_OBJECT = 103;
	/**
	 * Busy flag for ForegroundDetectorTask; being static it is shared by every instance of this
	 * view, and while set recognizeFace drops frames.
	 */
	protected static volatile boolean mIsRunningMovingObject;
	/**
	 * handleMessage switches to motion detection on the NO_FACE message that pushes
	 * movingObjectCount above this, i.e. the 21st; the count is not reset when a face is seen.
	 */
	private static final int MaxMovingObjectCount = 20;

    private static final int MAX_RECOGNISE_COUNT = 5; // 一帧最大允许失败识别次数
    private static final int MAX_LIVE_COUNT = 3; // 一帧最大允许失败活体次数
    /**
     * Enrolled feature vectors keyed by token; recogniseFace compares the extracted vector with
     * every entry.
     */
    private Map<String, float[]> featureMap;
    private Camera camera;
    private Handler backgroundHandler;
    /**
     * Tokens already reported as matched, so onSuccess is not repeated for the same token until
     * the list is cleared by a below-threshold result, a confirmed no-face, stop or engine init.
     */
    private RecognizeList recognizeList;
    private static final int RECOGNISE_HAS_FACE = 100;
    private static final int RECOGNISE_NO_FACE = 101;
    private static final int START_RECOGNISE_FACE = 102;
    private ForegroundDetectorTask foregroundDetectorTask;
    private HandlerThread backgroundHandlerThread;
    /**
     * Chooses, per frame, between RecognizeTask (true) and ForegroundDetectorTask (false);
     * ForegroundDetectorTask overwrites it with each detection result.
     */
    protected boolean movingObject = true;
    private FaceDetector faceDetector; //胶水层的人脸检测器
    private FaceTracker faceTracker; //胶水层的人脸跟踪器
    private Live live; //胶水层人脸活体检测
    private FeatureExtractor extractor; //胶水层特征提取器
    private ForegroundDetector foregroundDetector;
    private int movingObjectCount = 0;
    private volatile ArrayList<Face> faces;
    /**
     * Busy flag for RecognizeTask; it is also checked inside the comparison loop, so clearing it
     * ends a scan early.
     */
    private volatile boolean isRunningRecognizeTask = false;

    private RecognizeTask recognizeTask;
    private Context context;
    private boolean recognizeThreadIsRunning = true;
    private boolean isOpenLive;
    private float threshold;
    private float liveBody;

    public RecognizeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initHolder();
    }

    public RecognizeSurfaceView(Context context) {
        this(context, null);
    }

    public RecognizeSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initHolder() {
        getHolder().addCallback(this);
    }

    /**
     * Returns false only when the device reports no camera feature; otherwise it fetches the
     * engine components and reads the thresholds.
     */
    private boolean init() {
        if (!checkCameraHardware(context)) {
            return false;
        }
        // 初始化人脸识别器
        initFaceEngine();
        //读取关于人脸识别引擎的配置参数
        readConfigValue();
        return true;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.d(TAG,"surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtil.d(TAG,"surfaceChanged");
        // Runs on every surface change, so engine objects and thresholds are reloaded and
        // recognizeList is cleared each time; startCamera releases any open camera first, so the
        // camera is reopened too.
        init();
        if (startCamera()) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.d(TAG,"surfaceDestroyed");
        // Stops the recognition thread and releases the camera when the surface goes away.
        release();
    }

    // 初始化胶水层类
    private void initFaceEngine() {
        faceDetector = FaceEngine.getInstance().getFaceDetector();
        faceTracker = FaceEngine.getInstance().getFaceTracker();
        live = FaceEngine.getInstance().getLive();
        extractor = FaceEngine.getInstance().getFeatureExtractor();
        foregroundDetector = FaceEngine.getInstance().getForegroundDetector();
        //缓存特征数据
        featureMap = FeatureMap.instance().getMap();
        recognizeList = RecognizeList.instance();
        // Clearing here means a token matched before this point is reported again.
        recognizeList.removeAll();
    }


    public void readConfigValue() {
        // The casts require these keys to hold a Boolean and Floats; threshold is the minimum
        // similarity for a match and liveBody the score a liveness result must exceed.
        isOpenLive = (Boolean) SpUtils.getKey("openLive");
        threshold = (Float) SpUtils.getKey("threshold");
        liveBody = (Float) SpUtils.getKey("livebody");
    }



    /**
     * Trace id of the last matched face; -2 is the reset value, and -1 is set after repeated
     * failures, so the next traced face is processed rather than skipped.
     */
    private int previousTraceId = -2;
    public void startRecognizeThread() {
        recognizeThreadIsRunning = true;
        // Bound to the looper of the thread calling this; surfaceChanged reaches it through
        // startPreview.
        foregroundHandler = new Handler(this);
        if (backgroundHandlerThread != null) {
            // Any previous thread is asked to finish its queued work and stop before a new one
            // replaces it.
            backgroundHandlerThread.quitSafely();
        }
        // Busy flags are cleared so stale values from an interrupted task cannot make
        // recognizeFace drop every new frame.
        isRunningRecognizeTask = false;
        mIsRunningMovingObject = false;
        backgroundHandlerThread = new HandlerThread(RECOGNIZE_THREAD_NAME);
        backgroundHandlerThread.start();
        backgroundHandler = new Handler(backgroundHandlerThread.getLooper());

        recognizeTask = new RecognizeTask(context);

        foregroundDetectorTask = new ForegroundDetectorTask();
    }

    public void stopRecognizedThread() {
        // Resetting the last trace id and token lets the same person be recognized again after a
        // restart.
        previousTraceId = -2;
        previousToken = "";
        if (recognizeList != null) {
            recognizeList.removeAll();
        }
        // onPreviewFrame checks this flag and ignores frames after it is cleared.
        recognizeThreadIsRunning = false;

        if (backgroundHandlerThread != null) {
            backgroundHandlerThread.quitSafely();
            backgroundHandlerThread = null;
        }
        if (backgroundHandler != null) {
            // Pending tasks are removed so queued frames are not processed after stopping.
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler = null;
        }
        if (foregroundHandler != null) {
            foregroundHandler.removeCallbacksAndMessages(null);
        }
    }

    public void release() {
        // Cleared before stopping so a running comparison loop in recogniseFace exits at its next
        // entry.
        isRunningRecognizeTask = false;
        stopRecognizedThread();
        stopPreview();
    }


    /**
     * 启动并配置摄像头,初始化参数
     */
    public boolean startCamera() {
        // Releases any open camera first, so the null check below always sees null and a fresh
        // camera is opened.
        stopPreview();
        boolean result = false;
        if (camera == null && Camera.getNumberOfCameras() != 0) {
            try {
                camera = Camera.open(0);
                Camera.Parameters parameters = camera.getParameters();
                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                for (Camera.Size size : sizes) {
					LogUtil.d(TAG, "support previewsize="+size.width+"X"+size.height);
                }
                // Preview and picture sizes come from Constants and must match the width and
                // height passed to the face engine calls.
                parameters.setPreviewSize(Constants.CAMERA_PREVIEW_WIDTH, Constants.CAMERA_PREVIEW_HEIGHT);
                parameters.setRotation(Constants.CAMERA_DISPLAY_ORIENTATION);
                parameters.setPictureSize(Constants.CAMERA_PREVIEW_WIDTH, Constants.CAMERA_PREVIEW_HEIGHT);
                // NV21 is the byte layout in which the tracker, detector, liveness check and
                // extractor receive each preview frame.
                parameters.setPreviewFormat(ImageFormat.NV21);


                camera.setParameters(parameters);
                camera.setDisplayOrientation(Constants.CAMERA_DISPLAY_ORIENTATION);
				LogUtil.i(TAG, "CAMERA_PREVIEW_WIDTH:"+Constants.CAMERA_PREVIEW_WIDTH
						+" CAMERA_PREVIEW_HEIGHT:"+Constants.CAMERA_PREVIEW_HEIGHT
						+" CAMERA_DISPLAY_ORIENTATION:"+Constants.CAMERA_DISPLAY_ORIENTATION
						+" RECOGNIZE_ORIENTATION:"+Constants.RECOGNIZE_ORIENTATION);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
				LogUtil.i(TAG, "startCamera Exception:"+e.toString());
            }
        }
        //如果打开摄像失败，就通知调用者打开失败
        if (!result) {
            // Also reached when the device has no cameras, since result stays false.
            if (recognizeListener != null) {
                recognizeListener.openCameraError();
            }
        }
        return result;
    }


    public void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
			LogUtil.i(TAG, "startPreview");
            // The background thread and handler are created before frames start, so recognizeFace
            // finds a non-null backgroundHandler.
            startRecognizeThread();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setPreviewCallback(RecognizeSurfaceView.this);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the new thread is stopped again, but the opened camera stays held until
            // stopPreview.
            stopRecognizedThread();
            if (recognizeListener != null) {
                recognizeListener.openCameraError();
            }
        }

    }


    public void stopPreview() {
        if (camera == null) {
            return;
        }
		LogUtil.i(TAG, "stopPreview");
        // The callback is cleared before release so no further frames reach onPreviewFrame for a
        // released camera.
        camera.stopPreview();
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }


    // 检查是否有摄像头
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_ANY)) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case RecognizeSurfaceView.RECOGNISE_HAS_FACE:
                if (recognizeListener != null) {
                    recognizeListener.recognizeHasFace();
                }
				break;
            case RecognizeSurfaceView.RECOGNISE_NO_FACE:
                if (recognizeListener != null) {
                    recognizeListener.recognizeNoFace();
                }
				// Each debounced NO_FACE message counts once; for example, after 21 such messages
				// movingObject becomes false and the next frames go to motion detection.
				movingObjectCount++;
                if (movingObjectCount > MaxMovingObjectCount) {
                    movingObject = false;
                    movingObjectCount = 0;
                }
                break;
            case RECOGNISE_HAS_OBJECT:
		    	LogUtil.i(TAG, "RECOGNISE_HAS_OBJECT");
				// Object presence is forwarded as a broadcast, with 1 for motion seen and 0 for
				// none.
				sendInfrared(1);
				break;
            case RECOGNISE_NO_OBJECT:
				sendInfrared(0);
				break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; it is not overridden
        // here.
        return false;
    }

	private void sendInfrared(int value) {
		Intent intent = new Intent();
		intent.putExtra("Infrared", value);
		intent.setAction("InfraredService");
		// Broadcast with action InfraredService and an int extra Infrared; any receiver registered
		// for that action gets it.
		context.sendBroadcast(intent);
	}

    // 获取一帧数据
    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        if (recognizeThreadIsRunning == true) {
            recognizeFace(bytes);
        }
    }


    public void recognizeFace(byte[] data) {
        // At most one background task runs at a time; frames arriving while either busy flag is
        // set are dropped, not queued.
        if (!isRunningRecognizeTask && !mIsRunningMovingObject) { // 防止拥堵
            if (backgroundHandler != null && data != null) {
                if (movingObject) {
                    recognizeTask.setFrame(data);
                    // The flag is set here, before posting, so frames arriving before the task
                    // starts are dropped too.
                    isRunningRecognizeTask = true;
                    backgroundHandler.post(recognizeTask);
                } else {
                    foregroundDetectorTask.setFrame(data,
							Constants.CAMERA_PREVIEW_WIDTH, Constants.CAMERA_PREVIEW_HEIGHT,
							Constants.RECOGNIZE_ORIENTATION);
                    mIsRunningMovingObject = true;
                    backgroundHandler.post(foregroundDetectorTask);
                }

            }
        }

    }


    /**
     * recognizeSuccess, recognizeFail and liveFail are called on the background recognition
     * thread, recognizeHasFace and recognizeNoFace on the foregroundHandler thread, and
     * openCameraError on the caller of startCamera or startPreview.
     */
    public interface RecognizeListener {
        /**
         * 识别成功之后的回调响应
         */
        void recognizeSuccess(Camera camera, byte[] frame, String token, float maxf, Rect rect);

        /**
         * 识别失败之后的回调响应
         */
        void recognizeFail(Camera camera, byte[] frame, String token, float maxf, Rect rect);

        /**
         * 活体检测失败之后的回调响应
         */
        void liveFail(Camera camera, byte[] frame, float maxf, Rect rect);

        /**
         * 摄像头打开失败的回调响应
         */
        void openCameraError();

        /**
         * 相机前检测到人
         */
        void recognizeHasFace();

        /**
         * 相机前未检测到人
         */
        void recognizeNoFace();
    }


    /**
     * 更新监测到结果监听器
     */
    public void onSuccess(byte[] frame, String token, float maxf, Rect rect) {
        // Pending foreground messages, including queued has-face, no-face and object messages, are
        // discarded before a match is reported.
        if (foregroundHandler != null) {
            foregroundHandler.removeCallbacksAndMessages(null);
        }
        if (recognizeListener != null) {
            recognizeListener.recognizeSuccess(camera, frame, token, maxf, rect);
        }

    }

    public void onRecognizeFail(byte[] frame, String token, float maxf, Rect rect) {
        if (recognizeListener != null) {
            recognizeListener.recognizeFail(camera, frame, token, maxf, rect);
        }
    }

    public void onLiveFail(byte[] frame, float maxf, Rect rect) {
        if (recognizeListener != null) {
            recognizeListener.liveFail(camera, frame, maxf, rect);
        }
    }


    public void setOnRecognizeListener(RecognizeListener listener) {
        recognizeListener = listener;
    }

    private class RecognizeTask implements Runnable {
        /**
         * Held weakly so the task does not keep the context alive; run skips frames once it is
         * gone.
         */
        WeakReference<Context> reference;

        private byte[] data;

        public RecognizeTask(Context context) {
            reference = new WeakReference<>(context);
        }

        public void setFrame(byte[] bytes) {
            data = bytes;
        }

        @Override
        public void run() {
            // If the context has been collected, the frame is skipped. The busy flag brackets
            // detectFace so that recognizeFace drops frames meanwhile; recognizeFace also sets it
            // when posting.
            if (reference.get() != null) {
                isRunningRecognizeTask = true;
                detectFace(data);
            }
            // Cleared on every exit path, including the skipped case, so recognizeFace can post
            // the next frame.
            isRunningRecognizeTask = false;
        }

        /**
         * 注意：当无人脸短暂移出屏幕后重新对准（间隔不超过300ms），不作为无人脸情况处理。
         */
        public void detectFace(byte[] data) {
            if (faceTracker == null) {
                LogUtil.i(TAG, "RecognizeTask run but faceTracker is null!!");
                return;
            }
            //追踪人脸测试 -》加检测人脸 -》 抽特征 -》 比较相似度
            trackTime = System.currentTimeMillis();
            // Tracking runs on every frame; only the first face in the result is used.
            faces = faceTracker.trace(data, Constants.CAMERA_PREVIEW_WIDTH, Constants.CAMERA_PREVIEW_HEIGHT, Constants.RECOGNIZE_ORIENTATION);
            if ( faces == null || faces.size() <= 0) {
                // An empty trace resets the liveness failure streak and goes through the debounced
                // noFace.
                liveCount = 0;
                noFace();
                return;
            }
            int currentTraceId = faces.get(0).getId();
            faces.clear();//需要清除，因为已经重用
            // A face whose track id already produced a match is skipped, so one person is matched
            // once per track until previousTraceId is reset.
            if (currentTraceId == previousTraceId) {
                return;
            }
            isTrackIdChange = true;

            // 检测
            ArrayList<Face> detectResults = faceDetector.detect(data, Constants.CAMERA_PREVIEW_WIDTH, Constants.CAMERA_PREVIEW_HEIGHT, Constants.RECOGNIZE_ORIENTATION);
            detectTime = System.currentTimeMillis();
            LogUtil.d(TAG, "追踪加检查人脸时间=" + (detectTime - trackTime));
            // A tracked face can still fail detection, and the frame is then dropped with no
            // notification.
            if (detectResults == null || detectResults.size() <= 0) {
                return;
            }
            Rect rect = detectResults.get(0).getFaceRect();
            int[] landmarks = detectResults.get(0).getLandmark();
            // 人脸质量检测
            float qualityScore = FaceQuality.score(landmarks);
            // Only scores in [1.0, 6.0) pass; for example 0.8 or 6.0 drop the frame, while 5.9
            // continues.
            if (!(1.0f <= qualityScore && qualityScore < 6.0f)) {
                return;
            }

            // 活体检测
            if (isOpenLive) {
                LogUtil.d(TAG, "进入活体检测模式");
                long liveTime = System.currentTimeMillis();
                float liveBodyScore = live.detect(data, Constants.CAMERA_PREVIEW_WIDTH, Constants.CAMERA_PREVIEW_HEIGHT, Constants.RECOGNIZE_ORIENTATION, landmarks);
                LogUtil.d(TAG, "活体检测时间=" + (System.currentTimeMillis() - liveTime));
                LogUtil.d(TAG, "活体阈值==" + liveBodyScore);
                // The score must be strictly above liveBody; equal counts as a failure.
                if (liveBodyScore > liveBody) {
                    liveCount = 0;
                    recogniseFace(currentTraceId, landmarks, rect);
                } else {
                    // Failures count across frames of the same face; the third in a row
                    // (MAX_LIVE_COUNT) reports liveFail with the last score and resets the count.
                    liveCount++;
                    if (liveCount >= MAX_LIVE_COUNT) {
                        liveCount = 0;
                        onLiveFail(data, liveBodyScore, rect);
                        LogUtil.i(TAG, "活体失败抓拍");
                    }
                }
            } else {
                recogniseFace(currentTraceId, landmarks, rect);
            }
            // Any frame reaching here ends a no-face window, so the 300 ms debounce restarts from
            // the next empty trace.
            noFaceFirstTime = 0;
            firstNoFace = true;
        }

        /**
         * param trackId 追踪id
         * param faceInnerPoint 人脸关键点
         * 识别人脸
         */
        private void recogniseFace(int trackId, int[] faceInnerPoint, Rect rect) {
            // Counts attempts since the last reset; noFace, a success, or the failure limit set it
            // back to 0.
            recognizeCount++;
            long featureTime = System.currentTimeMillis();
			// Uses the frame set on the task, the same data passed to detectFace.
			float[] features = extractor.extract(data, Constants.CAMERA_PREVIEW_WIDTH, Constants.CAMERA_PREVIEW_HEIGHT,
					Constants.RECOGNIZE_ORIENTATION, faceInnerPoint, 2);
            LogUtil.d(TAG, "提取特征时间=" + (System.currentTimeMillis() - featureTime));
            Set<Map.Entry<String, float[]>> entrySet = featureMap.entrySet();
            Iterator<Map.Entry<String, float[]>> iterator = entrySet.iterator();
            long compareTime = System.currentTimeMillis();
            // Starting at 0.0 with an empty token, only a positive similarity selects an entry;
            // with an empty featureMap maxf stays 0.0.
            float maxf = 0.0f;
            String token = "";
            //这里循环加载到的特征
            while (iterator.hasNext()&&isRunningRecognizeTask) {
                Map.Entry<String, float[]> next = iterator.next();
                float f = extractor.compareFeature(features, next.getValue());
                if (f > maxf) {
                    maxf = f;
                    token = next.getKey();
                }
            }
            LogUtil.d(TAG, "对比特征时间=" + (System.currentTimeMillis() - compareTime));
            LogUtil.d(TAG, " 阈值 :  " + maxf);
            // For example, with threshold 0.7 a best score of 0.72 matches, while 0.69 takes the
            // failure branch.
            if (maxf >= threshold) {
                LogUtil.d(TAG, " 成功 :  " + isTrackIdChange + "maxf :" + maxf);
                // Remembering the track id makes detectFace skip later frames of this face.
                previousTraceId = trackId;
                previousToken = token;
                // A token already in recognizeList is not reported again, but the track id is
                // still recorded.
                if (!recognizeList.contain(previousToken)) {
                    LogUtil.d(TAG, "整个识别时间=" + (System.currentTimeMillis() - trackTime) + "  对比次数：" + recognizeCount);
                    onSuccess(data, previousToken, maxf, rect);
                    recognizeList.addToken(previousToken);
                    isTrackIdChange = false;
                    recognizeCount = 0;
                    liveCount = 0;
                } else {
                    isTrackIdChange = false;
                    recognizeCount = 0;
                }
            } else {
                LogUtil.d(TAG, "阈值不够:  " + maxf);
                // A below-threshold result clears recognizeList, so a later match for any token is
                // reported again.
                isTrackIdChange = true;
                previousToken = "";
                recognizeList.removeAll();
                // After five below-threshold attempts (MAX_RECOGNISE_COUNT) without a reset,
                // recognizeFail is sent with the best token and score, and the track id is set to
                // -1 so the face can be tried again.
                if (recognizeCount >= MAX_RECOGNISE_COUNT) {
                    isTrackIdChange = false;
                    onRecognizeFail(data, token, maxf, rect);
                    previousTraceId = -1;
                    recognizeCount = 0;
                } else {
                    if (recognizeCount == 0) {
                        noFace();
                    }
                }
            }
            // Stays true only after a below-threshold attempt that did not reach the limit, so
            // has-face is posted then but not after a match.
            if (isTrackIdChange) {
                hasFace();
            }
        }


    }

    /**
     * Shared by the task and noFace; both run on the background thread.
     */
    private int recognizeCount = 0; // 一帧失败的对比总数
    private boolean isTrackIdChange = false; // 由于第一次有人脸，以及丢失第一次无人脸
    // 不通知
    private boolean firstNoFace = true;
    /**
     * Time of the first empty trace in the current no-face window; 0 when no window is open.
     */
    private long noFaceFirstTime;
    private String previousToken = "";
    private int liveCount;



    /**
     * Runs the motion detector on one frame, stores the result in movingObject and posts
     * HAS_OBJECT or NO_OBJECT.
     */
    private class ForegroundDetectorTask implements Runnable {
        protected byte[] data;
        protected int width;
        protected int height;
        protected int orientation;
        public ForegroundDetectorTask() {

        }

        public void setFrame(byte[] image, int width, int height,
                             int orientation) {
            data = image;
            this.width = width;
            this.height = height;
            this.orientation = orientation;
        }

        public void run() {
            // Also set by recognizeFace before posting; cleared at the end so new frames can be
            // posted.
            mIsRunningMovingObject = true;
            boolean detect = false;
            if (foregroundDetector != null) {
                detect = foregroundDetector.detect(data, width, height, orientation, false, 1.0f);
                // A detected object switches the next frames back to face recognition; no object
                // keeps motion detection.
                movingObject = detect;
				int message = RecognizeSurfaceView.RECOGNISE_NO_OBJECT;
				if (movingObject)
					message = RECOGNISE_HAS_OBJECT;
				if (foregroundHandler != null) {
					// A still-queued message of the same type is replaced, so at most one of each
					// is pending.
					if (foregroundHandler.hasMessages(message)) {
						foregroundHandler.removeMessages(message);
					}
					
					foregroundHandler.obtainMessage(message).sendToTarget();
				}
			}
            mIsRunningMovingObject = false;
        }
    }

    private long trackTime = 0;
    private long detectTime = 0;

    /**
     * Debounces empty traces: a no-face message is posted only after 300 ms of them, and the
     * window restarts after each post.
     */
    public void noFace() {
        recognizeCount = 0;
        if (firstNoFace) {
            noFaceFirstTime = System.currentTimeMillis();
            firstNoFace = false;
        }
        // For example, empty traces at 0, 100 and 250 ms post nothing; one at 310 ms posts NO_FACE
        // and resets the window.
        if (System.currentTimeMillis() - noFaceFirstTime < 300f) { // 小于300f不通知
            return;
        }
        firstNoFace = true;
        noFaceFirstTime = 0;
        // Resetting the track id and clearing recognizeList lets a returning face be recognized
        // and reported again.
        previousTraceId = -2;
        recognizeList.removeAll();
        isTrackIdChange = false;
        recognizeCount = 0;
        if (foregroundHandler != null) {
            if (foregroundHandler.hasMessages(RECOGNISE_NO_FACE)) {
                foregroundHandler.removeMessages(RECOGNISE_NO_FACE);
            }
            foregroundHandler.obtainMessage(RECOGNISE_NO_FACE).sendToTarget();
        }
    }


    public void hasFace() {
        if (foregroundHandler != null) {
            // Replaces any still-queued has-face message, so repeated attempts leave one pending
            // notification.
            if (foregroundHandler.hasMessages(RECOGNISE_HAS_FACE)) {
                foregroundHandler.removeMessages(RECOGNISE_HAS_FACE);
            }
            foregroundHandler.obtainMessage(RECOGNISE_HAS_FACE).sendToTarget();
        }
    }


}
