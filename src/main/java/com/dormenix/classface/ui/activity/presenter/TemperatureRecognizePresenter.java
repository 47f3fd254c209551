/*
 * Connects a camera surface view that reports face matches with a body temperature to a
 * TemperatureView, lighting LEDs, speaking results and driving a door. A successful match is saved
 * locally and uploaded, then posted to the handler that updates the view. It also announces the
 * result and, below the temperature limit, opens the door. A failed match uploads a failure record
 * and shows the red LED. An infrared broadcast receiver tracks presence: leaving starts an idle
 * countdown that ends in the screen saver, and approaching cancels it. init must run before
 * registerReceiver and before any recognition callback, because it creates the handler, the
 * receiver and the database reference those paths use.
 */
package com.dormenix.classface.ui.activity.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dormenix.classface.R;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.Person;
import com.dormenix.classface.dao.StudentParent;
import com.dormenix.classface.dao.Teacher;
import com.dormenix.classface.dao.dbmanager.Database;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.entity.ResultView;
import com.dormenix.classface.mqtt.UploadDataUtils;
import com.dormenix.classface.ui.activity.view.TemperatureView;
import com.dormenix.classface.ui.widget.TemperatureSurfaceView;
import com.dormenix.classface.utils.PolyPhone;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.tts.SoundManager;
import com.dormenix.edus.base.tts.TtsUtil;
import com.dormenix.edus.base.utils.DateUtils;
import com.dormenix.edus.base.utils.LogExceptionUtils;
import com.dormenix.edus.base.utils.Util;
import com.dormenix.edus.device.DeviceUtils;
import com.dormenix.parameter.util.LogUtil;

import java.util.List;

public class TemperatureRecognizePresenter implements Handler.Callback, TemperatureSurfaceView.RecognizeListener {

    /**
     * Door-control message codes: controlDoor posts the literal values 1 and 0, which equal
     * SEND_HIGH_INFRARED (open) and SEND_LOW_INFRARED (close).
     */
    private static final int SEND_LOW_INFRARED = 0;
    private static final int SEND_HIGH_INFRARED = 1;
    /**
     * Message codes that carry a recognition result to handleMessage so that LED and view updates
     * run on the handler's thread.
     */
    private static final int RECOGNISE_FACE_FAIL = 105;
    private static final int RECOGNIZE_FACE_SUCCESS = 106;
    /**
     * True after the sensor reported an approach and before it reported leaving, so the receiver
     * acts only when the state changes.
     */
    private boolean triggered = false;

    public Context context;
    private Handler foregroundHandler;
    /**
     * Idle countdown length in milliseconds, derived from a setting stored in minutes (5 becomes
     * 300000).
     */
    private int cameraIdleTime;
    /**
     * Set when the idle countdown finishes; while true, a leave event starts no new countdown
     * until the next approach clears it.
     */
    private boolean cameraRelease;
    private InfraredBroadcastReceiver infraredReceiver;
    /**
     * Null whenever no idle countdown is running; finishTimer resets it so unTriggerInfrared can
     * create a new one.
     */
    private CountDownTimer infraredTimer;

    private TemperatureView recognizeView;
    private TemperatureSurfaceView surfaceView;
    private Database database;
    private String signInTxt;
    private String helloTxt;

    /**
     * Only refreshPadConfig sets this, so failure images are not compressed until that has been
     * called.
     */
    private boolean needCompress;

    /**
     * Speech mode: 0 plays clip 0 on success and stays silent on failure, 1 plays prerecorded
     * clips, any other value uses TTS. A value of 3 also puts each student's class name into the
     * spoken tip.
     */
    private int speckEngine;
    private String authenticationNot;
    private String sendTimeStart;
    private String sendTimeEnd;
    private String pickTimeStart;
    private String pickTimeEnd;
    private String modeOpenDoor;
    private boolean openDetectFace;
    /**
     * Door open duration in seconds, parsed from the "opentime" setting string.
     */
    private long openTimeValue;

    public TemperatureRecognizePresenter(Context context, TemperatureView recognizeView, TemperatureSurfaceView surfaceView) {
        this.context = context;
        this.recognizeView = recognizeView;
        this.surfaceView = surfaceView;
    }

    /**
     * Any exception is logged and the remaining steps are skipped, yet true is still returned, so
     * later fields can stay null or unset after a failure.
     */
    public boolean init() {
        try {
            LogUtil.i(TemperatureRecognizePresenter.class, "RecognizePresenter init");
            authenticationNot = context.getString(R.string.authentication_not);
            signInTxt = context.getString(R.string.sign_in);
            helloTxt = context.getString(R.string.hello);
            foregroundHandler = new Handler(this);
            database = DatabaseImpl.getInstance();
            surfaceView.setOnRecognizeListener(this);
            // The (int) cast applies to the stored value before the multiplication, turning
            // minutes into milliseconds.
            cameraIdleTime = (int) SpUtils.getKey("cameratime") * 60 * 1000;
            infraredReceiver = new InfraredBroadcastReceiver();
            // A non-numeric "opentime" string throws NumberFormatException here, which the catch
            // below logs, skipping every later step in init.
            openTimeValue = Long.parseLong(((String) SpUtils.getKey("opentime")));
            openDetectFace = (boolean) SpUtils.getKey("openDetectFace");

            refreshSchoolConfig();

            UploadDataUtils.getInstance().uploadPadConfig();
            UploadDataUtils.getInstance().uploadVersionMessage();

            if ((boolean) SpUtils.getKey("setting_led")) {
                DeviceUtils.getInstance().openLed();
            }
        } catch (Exception ex) {
            String exception = ex.toString();
            String errorReason = LogExceptionUtils.getException(ex);
            LogUtil.i(TemperatureRecognizePresenter.class,"识别初始化失败：\n exception:"+exception+"\n errorReason:"+errorReason);
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Reloads the speech mode, the send and pick time windows and the door mode, which
     * recognizeSuccess and modeControlDoor read on each match.
     */
    public void refreshSchoolConfig() {
        speckEngine = (int) SpUtils.getKey("openSpeckEngine");

        sendTimeStart = ((String) SpUtils.getKey("sendTimeStart"));
        sendTimeEnd = ((String) SpUtils.getKey("sendTimeEnd"));
        pickTimeStart = ((String) SpUtils.getKey("pickTimeStart"));
        pickTimeEnd = ((String) SpUtils.getKey("pickTimeEnd"));

        modeOpenDoor = ((String) SpUtils.getKey("mode_open_door"));

    }

    /**
     * Reloads face cropping and image compression for failure uploads, then has the surface view
     * reread its own settings.
     */
    public void refreshPadConfig() {
        openDetectFace = (boolean) SpUtils.getKey("openDetectFace");

        needCompress = (boolean) SpUtils.getKey("openCompressPic");

        surfaceView.readConfigValue();
    }

    /**
     * Only cancels the idle countdown; the broadcast receiver is removed separately through
     * unregisterReceiver.
     */
    public void release() {
        LogUtil.i(TemperatureRecognizePresenter.class, "RecognizePresenter release");
        if (infraredTimer != null) {
            infraredTimer.cancel();
        }
    }

    @Override
    public void openCameraError() {
        recognizeView.openCameraError();
    }

    @Override
    public void recognizeNoFace() {
        // Both face-presence callbacks switch to the white LED; the green and red LEDs are set
        // only when a result message is handled.
        DeviceUtils.getInstance().openWhiteColorLed();
        recognizeView.recognizeNoFace();
    }

    @Override
    public void recognizeHasFace() {
        DeviceUtils.getInstance().openWhiteColorLed();
        recognizeView.recognizeHasFace();
    }

    @Override
    public void recognizeSuccess(Camera camera, byte[] data, String faceToken, float similarity, Rect bounds, float temperature) {
        try {
            long currTime = System.currentTimeMillis();
            String imgPath;

            // With face detection on, the saved picture is cropped to the face bounds; otherwise
            // the whole frame is kept.
            if (openDetectFace) {
                imgPath = Util.getCameraPreviewPic(camera, data, currTime, bounds, Constants.TAKE_PIC, Constants.SAVE_IMAGE_ORIENTATION);
            } else {
                imgPath = Util.getCameraPreviewPic(camera, data, currTime, Constants.TAKE_PIC, Constants.SAVE_IMAGE_ORIENTATION);
            }

            // An unknown token ends processing here: no record, no view message, no sound and no
            // door.
            Person person = database.queryPersonByImageToken(faceToken);
            if (person != null) {
                StringBuilder nameBuilder = new StringBuilder();
                StringBuilder tipBuilder = new StringBuilder();

                //识别成功的人员信息
                String personId = person.getPersonId();
                String imageUrl = person.getImageUrl();
                String libPath = person.getImagePath();
                String roleType = person.getRoleTypeId();

                // A teacher match forces role "1" and records the teacher's id and name instead of
                // the person's.
                Teacher teacher = database.queryTeacherByTeacherId(personId);
                if (teacher != null) {
                    roleType = "1";
                    String teacherId = teacher.getTeacherId();
                    String teacherName = teacher.getTeacherName();
                    nameBuilder = nameBuilder.append(teacherName);
                    String teacherPoly = PolyPhone.getPoly(teacherName);
                    tipBuilder = tipBuilder.append(teacherPoly);

                    saveRecognizeRecord(nameBuilder.toString(), teacherId, "1", imageUrl, libPath, imgPath, faceToken, similarity,temperature);
                } else {
                    // A person found through the parent-id lookup is also treated as role "1" and
                    // recorded under the teacher id returned.
                    Teacher parent = database.queryTeacherByParentId(personId);
                    if (parent != null) {
                        roleType = "1";
                        String teacherId = parent.getTeacherId();
                        String teacherName = parent.getTeacherName();
                        nameBuilder = nameBuilder.append(teacherName);
                        String teacherPoly = PolyPhone.getPoly(teacherName);
                        tipBuilder = tipBuilder.append(teacherPoly);

                        saveRecognizeRecord(nameBuilder.toString(), teacherId, "1", imageUrl, libPath, imgPath, faceToken, similarity,temperature);
                    } else {
                        // Otherwise the linked students give the name and the spoken tip. For
                        // students A and B the name becomes "A,B", and the tip joins each
                        // student's PolyPhone text and relation with no separator.
                        List<StudentParent> students = database.queryStudentByPersonId(personId);
                        if (students != null && students.size() > 0) {
                            for (int i = 0; i < students.size(); i++) {
                                StudentParent student = students.get(i);
                                String studentName = student.getStudentName();
                                String speckRelation = student.getSpeakRelation();
                                String className = student.getClassName();

                                if (i == 0) {
                                    nameBuilder.append(studentName);
                                } else {
                                    nameBuilder.append(",");
                                    nameBuilder.append(studentName);
                                }


                                if (speckEngine == 3) {
                                    tipBuilder.append(className);
                                }

                                String poly = PolyPhone.getPoly(studentName);
                                tipBuilder.append(poly).append(speckRelation);
                            }
                        }

                        // If no student is linked, the record is still saved, with an empty name
                        // and the person's own role type.
                        saveRecognizeRecord(nameBuilder.toString(), personId, roleType, imageUrl, libPath, imgPath, faceToken, similarity,temperature);
                    }
                }

                String message;
                String speakTip;
                // The shown message is the same in both branches; only the spoken suffix differs,
                // the sign-in text for role "1" and the greeting otherwise.
                if ("1".equals(roleType)) {
                    message = nameBuilder.toString();
                    speakTip = tipBuilder + signInTxt;
                } else {
                    message = nameBuilder.toString();
                    speakTip = tipBuilder.toString() + helloTxt;
                }

                ResultView resultView = new ResultView(message, roleType, faceToken, similarity, true, libPath, imgPath,temperature);
                // Clears pending result messages, so only the newest result reaches the view. A
                // controlDoor call below schedules a new close.
                foregroundHandler.removeMessages(RECOGNIZE_FACE_SUCCESS);
                foregroundHandler.removeMessages(RECOGNISE_FACE_FAIL);
                // The handler was created in init, so handleMessage runs on the looper of the
                // thread that called init.
                foregroundHandler.obtainMessage(RECOGNIZE_FACE_SUCCESS, resultView).sendToTarget();

                //体温小于阈值，开门
                if (temperature < 37.2f) {
                    // Mode 1 plays clip 13 for role "1" and clip 10 otherwise; TTS mode speaks the
                    // built tip with the same two ids.
                    if (speckEngine == 0) {
                        SoundManager.getInstance().play(0);
                    } else if (speckEngine == 1) {
                        if (TextUtils.equals(roleType, "1")) {
                            SoundManager.getInstance().play(13);
                        } else {
                            SoundManager.getInstance().play(10);
                        }
                    } else {
                        if ("1".equals(roleType)) {
                            TtsUtil.getInstance().speak(speakTip, 13);
                        } else {
                            TtsUtil.getInstance().speak(speakTip, 10);
                        }
                    }

                    //开门
                    if (TextUtils.equals(roleType, "1")) {
                        LogUtil.d(TemperatureRecognizePresenter.class, "teacher controlDoor");
                        controlDoor();
                    } else {
                        // Non-teacher roles open the door only if the configured door mode allows
                        // it at this moment.
                        modeControlDoor(personId);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            String exception = ex.toString();
          String errorReason =  LogExceptionUtils.getException(ex);
            LogUtil.i(TemperatureRecognizePresenter.class,"识别成功异常：\n exception:"+exception+"\n errorReason:"+errorReason);
        }
    }

    @Override
    public void recognizeFail(Camera camera, byte[] data, String faceToken, float similarity, Rect bounds) {
        try {
            // Drops pending result messages before reporting the failure.
            foregroundHandler.removeMessages(RECOGNIZE_FACE_SUCCESS);
            foregroundHandler.removeMessages(RECOGNISE_FACE_FAIL);
            String base64Img;
            if (openDetectFace) {
                base64Img = Util.getBase64FromPrevice(camera, data, bounds, Constants.SAVE_IMAGE_ORIENTATION, needCompress);
            } else {
                base64Img = Util.getBase64FromPrevice(camera, data, Constants.SAVE_IMAGE_ORIENTATION, needCompress);
            }

            Person person = database.queryPersonByImageToken(faceToken);
            if (person != null) {

                String personId = person.getPersonId();
                String roleType = person.getRoleTypeId();
                String imageUrl = person.getImageUrl();

                UploadDataUtils.getInstance().uploadFailRecord(personId, roleType, imageUrl, similarity, base64Img);
            }

            foregroundHandler.obtainMessage(RECOGNISE_FACE_FAIL).sendToTarget();

            // Mode 0 stays silent on failure, mode 1 plays clip 12, and any other mode speaks the
            // not-authenticated text.
            if (speckEngine != 0) {
                if (speckEngine == 1) {
                    SoundManager.getInstance().play(12);
                } else {
                    TtsUtil.getInstance().speak(authenticationNot, 12);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            String exception = ex.toString();
            String errorReason =  LogExceptionUtils.getException(ex);
            LogUtil.i(TemperatureRecognizePresenter.class,"识别失败异常：\n exception:"+exception+"\n errorReason:"+errorReason);
        }
    }

    @Override
    public void liveFail(Camera camera, byte[] data, float liveScore, Rect bounds) {
        try {
            String base64Img = Util.getBase64FromPrevice(camera, data, Constants.SAVE_IMAGE_ORIENTATION, false);
            UploadDataUtils.getInstance().uploadLiveFail(liveScore, base64Img);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void speak(String msg) {
        TtsUtil.getInstance().speak(msg, -1);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The message being handled is already off the queue, so close runs only when no later
            // open or close is pending. With a 5-second open time and matches at 0 s and 3 s, the
            // close due at 5 s is skipped and the door closes at 8 s.
            case SEND_LOW_INFRARED:
                if (!foregroundHandler.hasMessages(SEND_LOW_INFRARED)) {
                    if (!foregroundHandler.hasMessages(SEND_HIGH_INFRARED)) {
                        DeviceUtils.getInstance().closeDoor();
                    }
                }
                break;
            case SEND_HIGH_INFRARED:
                // An open is skipped while another open is still queued, so the last one queued
                // does the work.
                if (!foregroundHandler.hasMessages(SEND_HIGH_INFRARED)) {
                    DeviceUtils.getInstance().openDoor();
                }
                break;
            case RECOGNISE_FACE_FAIL:
                DeviceUtils.getInstance().openRedColorLed();
                if (recognizeView != null) {
                    recognizeView.recognizeFail();
                }
                break;

            case RECOGNIZE_FACE_SUCCESS:
                DeviceUtils.getInstance().openGreenColorLed();
                // The object is the ResultView built in recognizeSuccess.
                ResultView resultView = (ResultView) msg.obj;
                String username = resultView.getName();
                if (recognizeView != null) {
                    recognizeView.recognizeSuccess(username, resultView.getTemperature());
                }
                break;
        }
        return false;
    }

    /**
     * Depends on init having created infraredReceiver; listens only for the "InfraredService"
     * action.
     */
    public void registerReceiver() {
        try {
            LogUtil.d(TemperatureRecognizePresenter.class, "注册广播");
            IntentFilter filter = new IntentFilter();
            filter.addAction("InfraredService");
            context.registerReceiver(infraredReceiver, filter);
        } catch (Exception ex) {
            ex.printStackTrace();
            String exception = ex.toString();
            String errorReason =  LogExceptionUtils.getException(ex);
            LogUtil.i(TemperatureRecognizePresenter.class,"注册广播异常：\n exception:"+exception+"\n errorReason:"+errorReason);
        }
    }

    public void unregisterReceiver() {
        try {
            LogUtil.d(TemperatureRecognizePresenter.class, "注销广播");
            if (infraredReceiver != null) {
                // Android throws IllegalArgumentException for a receiver that is not registered,
                // so a repeated call is logged instead of crashing.
                context.unregisterReceiver(infraredReceiver);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            String exception = ex.toString();
            String errorReason =  LogExceptionUtils.getException(ex);
            LogUtil.i(TemperatureRecognizePresenter.class,"注销广播异常：\n exception:"+exception+"\n errorReason:"+errorReason);
        }
    }

    /**
     * Writes the match to the local database marked READY_UPDATE, then hands the same object to
     * the uploader. The time field comes from network time and the timestamp from the local clock.
     */
    private void saveRecognizeRecord(String name, String personId, String roleType, String imageUrl,
                                     String libPath, String imgPath, String faceToken, float similarity,float temperature) {
        long currTime = System.currentTimeMillis();

        History history = new History();
        history.setDeviceId(Constants.CLIENT_ID);
        history.setName(name);
        history.setPersonId(personId);
        history.setRoleTypeId(roleType);
        history.setImageUrl(imageUrl);
        history.setLibPath(libPath);
        history.setTakePath(imgPath);
        history.setImageToken(faceToken);
        history.setTime(DateUtils.getCurrentNetworkTime());
        history.setTimestamp(currTime);
        history.setSimilarity(String.valueOf(similarity));
        history.setIsUpdate(History.READY_UPDATE);
        // The upload id is the client id followed by the decimal millisecond timestamp, so two
        // records from one device differ when their milliseconds differ.
        history.setUploadId(Constants.CLIENT_ID + currTime);
        history.setTemperature(temperature);

        database.insertHistory(history);

        UploadDataUtils.getInstance().uploadHistory(history);
    }

    /**
     * Maps the "mode_open_door" string to a mode; any value other than "0", "1" or "2" leaves -1,
     * and the door stays shut. A null string makes the string switch throw NullPointerException,
     * which recognizeSuccess's catch logs.
     */
    private void modeControlDoor(String personId) {
        int mode = -1;
        switch (modeOpenDoor) {
            case "0":
                mode = 0;
                break;
            case "1":
                mode = 1;
                break;
            case "2":
                mode = 2;
                break;
        }
        switch (mode) {
            case 0:
                controlDoor();
                LogUtil.d(TemperatureRecognizePresenter.class, "Default controlDoor");
                break;
            case 1:
                // Opens only when DateUtils finds the current time inside the send or pick window.
                boolean isSendAndPickTime = DateUtils.isSendAndPickTime(sendTimeStart, sendTimeEnd, pickTimeStart, pickTimeEnd);
                if (isSendAndPickTime) {
                    LogUtil.d(TemperatureRecognizePresenter.class, "SendTime controlDoor");
                    controlDoor();
                } else {
                    LogUtil.d(TemperatureRecognizePresenter.class, "not SendTime");
                }
                break;
            case 2:
                // A per-person open time restricts entry to that time; an empty or missing one
                // opens the door without a check.
                String openTime = database.queryOpenTimeByPersonId(personId);
                if (!TextUtils.isEmpty(openTime)) {
                    boolean nowInModeOpenDoor = DateUtils.isNowInModeOpenDoor(openTime);
                    if (nowInModeOpenDoor) {
                        LogUtil.d(TemperatureRecognizePresenter.class, "openTime:" + openTime + "--openDoor");
                        controlDoor();
                    } else {
                        LogUtil.d(TemperatureRecognizePresenter.class, "openTime:" + openTime + "--not in time");
                    }
                } else {
                    LogUtil.d(TemperatureRecognizePresenter.class, "openTime is null");
                    controlDoor();
                }

                break;
        }
    }

    /**
     * Opens at once and queues the close after openTimeValue seconds; "5" gives a 5000 ms delay.
     */
    private void controlDoor() {
        foregroundHandler.sendEmptyMessage(1);
        foregroundHandler.sendEmptyMessageDelayed(0, openTimeValue * 1000);
    }

    /**
     * Starts a countdown of cameraIdleTime that ticks each second, but only if none is running and
     * the camera was not already released.
     */
    private void unTriggerInfrared() {
        triggered = false;
        if (infraredTimer == null && !cameraRelease) {
            infraredTimer = new InfraredCountDownTimer(cameraIdleTime, 1000);
            infraredTimer.start();
        }
    }

    /**
     * Clears the released state, turns the LED on if that setting is enabled, cancels any
     * countdown and returns the view to recognition.
     */
    private void triggerInfrared() {
        triggered = true;
        cameraRelease = false;
        if ((Boolean) SpUtils.getKey("setting_led")) {
            DeviceUtils.getInstance().openLed();
        }
        finishTimer();
        recognizeView.reBackRecognize();
    }

    private void finishTimer() {
        if (infraredTimer != null) {
            infraredTimer.cancel();
            infraredTimer = null;
        }
    }

    private class InfraredCountDownTimer extends CountDownTimer {

        InfraredCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //当达到空间摄像头空闲时的关闭屏幕时间时关闭屏幕
            if (cameraIdleTime - millisUntilFinished >= (int) SpUtils.getKey("enterScreen") * 1000) {
                DeviceUtils.getInstance().closeLed();
                recognizeView.backToScreenSaver();
            }
        }

        @Override
        public void onFinish() {
            LogUtil.d(TemperatureRecognizePresenter.class, "Infrared Timer Finish");
            DeviceUtils.getInstance().closeLed();
            finishTimer();
            if (recognizeView != null) {
                recognizeView.backToScreenSaver();
                recognizeView.noGpioResponse();
            }
            cameraRelease = true;
        }
    }

    private class InfraredBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //红外触发广播
            if (TextUtils.equals(action, "InfraredService")) {
                // status表示状态
                // 1 接近
                // 0 离开
                int status = intent.getIntExtra("Infrared", 8);
                switch (status) {
                    case 1: // 高电平
                        if (!triggered) {
                            triggerInfrared();
                        }
                        break;
                    case 0: // 低电平
                        if (triggered) {
                            unTriggerInfrared();
                        }
                        break;
                }
            }
        }
    }
}
