/*
 * Holds one shared instance of the face SDK components and brings them up in a fixed order. init
 * builds detection, then tracking with a foreground detector, then liveness, then feature
 * extraction, all on one CommonConfig. It stops at the first stage whose init code is not 1. Each
 * getter hands out its component only when that stage's code is 1, and releaseEngine closes and
 * drops them.
 */
package com.dormenix.classface.utils;

import android.content.Context;

import com.dormenix.classface.entity.Constants;
import com.dormenix.parameter.util.LogUtil;
import com.mv.nfe.CommonConfig;
import com.mv.nfe.DeviceInfo;
import com.mv.nfe.FaceDetector;
import com.mv.nfe.FaceTracker;
import com.mv.nfe.FeatureExtractor;
import com.mv.nfe.ForegroundDetector;
import com.mv.nfe.Licensor;
import com.mv.nfe.Live;

public class FaceEngine {

    private FaceTracker tracker;
    private FeatureExtractor extractor;
    private FaceDetector detector;
    private Live live;
    private ForegroundDetector fgDetector;
    private CommonConfig commonConfig;
    /**
     * Init result codes stay -1 until their stage runs; 1 means success and gates the matching
     * getter.
     */
    private int trackerRet = -1;
    private int extractorRet = -1;
    private int detectorRet = -1;
    private int liveRet = -1;
    private boolean initRet = false;
    public static FaceEngine faceEngine;
    /**
     * Thread count given to the detector, tracker and liveness components.
     */
    private int threadCount = 2;

    private FaceEngine(){

    }

    /**
     * The second check inside the lock makes concurrent first calls still create a single
     * instance.
     */
    public static FaceEngine getInstance(){
        if (faceEngine == null)
        {
            synchronized(FaceEngine.class)
            {
                if (faceEngine == null)
                {
                    faceEngine = new FaceEngine();
                }
            }
        }
        return faceEngine;
    }

    /**
     * Returns true only when all four stages report 1. On a failure, stages that already finished
     * stay in place with code 1, so their getters still work while init returns false. minimumFace
     * must be stored as an Integer; null or another type throws, and the catch turns that into
     * false.
     */
    public boolean init(Context context){
        try {
            /**
             * 人脸检测初始化
             */
            if (commonConfig == null) {
                commonConfig = new CommonConfig(Constants.FACE_SDK_NAME);
            }
            detector = new FaceDetector(commonConfig);
            Thread.sleep(50);
            detectorRet = detector.init(context);
            LogUtil.i(FaceEngine.class, "detectorRet :" + detectorRet);
            if (detectorRet == 1) {
                detector.setMinFaceSize((Integer)SpUtils.getKey("minimumFace"));
                detector.setThreadCount(threadCount);
            }else{
                return false;
            }

            /**
             * 人脸跟踪初始化
             */
            Thread.sleep(50);
            tracker = new FaceTracker(commonConfig);
            trackerRet = tracker.init(context);
            LogUtil.i(FaceEngine.class, "trackerRet :" + trackerRet);
            if (trackerRet == 1) {
                tracker.setMinTargetSize((Integer)SpUtils.getKey("minimumFace"));
                tracker.setDetectionFrequency(4);
                // Built only when tracking succeeds; getForegroundDetector can also create it on
                // demand with the same settings.
                fgDetector = new ForegroundDetector(1000);
                fgDetector.setAreaSize(6400);
                tracker.setThreadCount(threadCount);
            }else{
                return false;
            }

            /**
             * 活体检测初始化
             */
            Thread.sleep(50);
            live = new Live(commonConfig);
            liveRet = live.init(context);
            LogUtil.i(FaceEngine.class, "liveRet :" + liveRet);
            if (liveRet == 1) {
                live.setThreadCount(threadCount);
            }else{
                return false;
            }

            /**
             * 特征提取初始化
             */
            extractor = new FeatureExtractor(commonConfig);
            extractorRet = extractor.init(context);
            LogUtil.i(FaceEngine.class, "extractorRet :" + extractorRet);
        } catch (Exception e) {
            e.printStackTrace();
            String deviceSn = Constants.CLIENT_ID;
            String exceptionText = e.toString();
            LogUtil.i(FaceEngine.class,"算法初始化失败 :\n"
                    + " deviceSn:" + deviceSn + "\n"
                    + " exception:" + exceptionText);
            return false;
        }

        // Extraction has no early return, so its code decides the overall result.
        return extractorRet == 1;
    }

    //人脸检测
    public FaceDetector getFaceDetector(){
        // After releaseEngine the field is null, so this returns null even though the code stays
        // 1.
        return detectorRet == 1 ? detector : null;
    }

    //人脸跟踪
    public FaceTracker getFaceTracker(){
        return trackerRet == 1 ? tracker : null;
    }

    //活体检测
    public Live getLive(){
        return liveRet == 1 ? live : null;
    }

    //特征提取
    public FeatureExtractor getFeatureExtractor(){
        return extractorRet == 1 ? extractor : null;
    }

    //运动检测，对实时视频帧检测人脸运动状态
    public ForegroundDetector getForegroundDetector(){
        // Lazy creation lets this work without init and again after releaseEngine.
        if (fgDetector == null) {
            fgDetector = new ForegroundDetector(1000);
            fgDetector.setAreaSize(6400);
        }
        return fgDetector;
    }

    //配置，调用设备信息模块
    public CommonConfig getCommonConfig(){
        if (commonConfig == null) {
            commonConfig = new CommonConfig(Constants.FACE_SDK_NAME);
        }
        return commonConfig;
    }

    //返回设备指纹和License的证件识别
    public DeviceInfo getLicensor(){
        if (commonConfig == null) {
            commonConfig = new CommonConfig(Constants.FACE_SDK_NAME);
        }
        // A new Licensor is built on each call over the shared config.
        return new Licensor(commonConfig).getInfo();
    }

    /**
     * 退出人脸识别模块，释放资源
     */
    public void releaseEngine(){
        // One try covers every close, so an exception from one skips those after it. commonConfig
        // is kept for a later init.
        try {
            if (detector != null) {
                detector.close();
                detector = null;
            }
            if (tracker != null) {
                tracker.close();
                tracker = null;
            }
            if (fgDetector != null) {
                fgDetector.release();
                fgDetector = null;
            }
            if (live != null) {
                live.close();
                live = null;
            }
            if (extractor != null) {
                extractor.close();
                extractor = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
