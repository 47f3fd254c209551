/*
 * Handles the outcomes of face recognition reported by the surface view and turns each one into a
 * displayed result, a voice announcement, a status LED colour, a history record and, when allowed,
 * a pulse on the door relay. A success is resolved through local records: first the person by
 * image token, then as a student, else as a teacher by phone number, else as a parent, and the
 * matched role decides the text, the sound and the door rule. Results and door open/close steps
 * are posted as messages to a handler created in init, which runs them on that thread's looper, so
 * a newer result can replace an older one that has not yet been shown. init must run before any
 * callback, because it creates the handler, the database reference and the strings those callbacks
 * use. registerReceiver then listens for infrared presence broadcasts, and releaseAll tears
 * everything down.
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
import android.util.Log;

import com.dormenix.classface.R;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.Person;
import com.dormenix.classface.dao.Student;
import com.dormenix.classface.dao.StudentParent;
import com.dormenix.classface.dao.Teacher;
import com.dormenix.classface.dao.dbmanager.Database;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.entity.ResultView;
import com.dormenix.classface.mqtt.UploadDataUtils;
import com.dormenix.classface.ui.activity.view.RecognizeView;
import com.dormenix.classface.ui.widget.RecognizeSurfaceView;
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

public class RecognizePresenter implements Handler.Callback, RecognizeSurfaceView.RecognizeListener {
    /**
     * Message codes for the single foreground handler; door open is 1, door close is 0 and the
     * result codes are 106 and 105, so all four stay distinct.
     */
    private static final int SEND_LOW_INFRARED = 0;
    private static final int SEND_HIGH_INFRARED = 1;
    private static final int RECOGNISE_FACE_FAIL = 105;
    private static final int RECOGNIZE_FACE_SUCCESS = 106;
    public Context context;
    private RecognizeView recognizeView;
    private RecognizeSurfaceView surfaceView;
    /**
     * openDetectFace chooses whether captured frames are cropped to the face rectangle;
     * needCompress is passed to the base64 encoding of failure frames; cameraRelease is set when
     * the presence timer finishes and cleared when a person is detected again.
     */
    private boolean openDetectFace, cameraRelease, needCompress;
    /**
     * speckEngine selects the announcement: 0 plays one fixed sound, 1 plays role-specific clips,
     * and any other value speaks the composed text through TTS; the value 3 also adds class names
     * to that text.
     */
    private int cameraIdleTime, speckEngine;
    /**
     * Number of seconds the door stays open; controlDoor multiplies it by 1000 for the delayed
     * close.
     */
    private long openTimeValue;
    /**
     * Keeps registerReceiver and unregisterReceiver from registering or unregistering the same
     * receiver twice.
     */
    private boolean mReceiverTag = false;   //广播接受者标识
    private InfraredBroadcastReceiver infraredReceiver;
    private boolean triggered = false;  //有无检测到人值
    /**
     * The four send/pick time strings are only used by open mode "1", which checks whether the
     * current time lies within these windows.
     */
    private String sendTimeStart;
    private String sendTimeEnd;
    private String pickTimeStart;
    private String pickTimeEnd;
    /**
     * Expected to hold "0", "1" or "2" (see modeControlDoor); any other non-null value keeps the
     * door shut on recognition.
     */
    private String modeOpenDoor;//门禁开门方式
    private String authenticationNot;//验证未通过
    private String signInTxt;//签到
    private String helloTxt;//你好
    private String byeTxt;//再见
    private Database database;
    private Handler foregroundHandler;
    private CountDownTimer infraredTimer;   //有人无人检测

    public RecognizePresenter(Context context, RecognizeView recognizeView, RecognizeSurfaceView surfaceView) {
        this.context = context;
        this.recognizeView = recognizeView;
        this.surfaceView = surfaceView;
    }

    /**
     * Loads strings and settings and starts uploads. Any exception is logged and swallowed and
     * true is returned either way, so the steps after the one that threw are skipped and their
     * fields keep default values.
     */
    public boolean init() {
        try {
            LogUtil.i(RecognizePresenter.class, "RecognizePresenter init");
            authenticationNot = context.getString(R.string.authentication_not);
            signInTxt = context.getString(R.string.sign_in);
            helloTxt = context.getString(R.string.hello);
            byeTxt = context.getString(R.string.bye);
            // new Handler(this) binds to the looper of the calling thread, so init has to be
            // called on a thread that has a looper; all results and door messages are handled
            // there.
            foregroundHandler = new Handler(this);
            database = DatabaseImpl.getInstance();
            surfaceView.setOnRecognizeListener(this);
            // The setting is stored in minutes and is converted to milliseconds; for example 2
            // becomes 2 * 60 * 1000 = 120000. The cast requires the stored value to be an Integer.
            cameraIdleTime = (int) SpUtils.getKey("cameratime") * 60 * 1000;
            infraredReceiver = new InfraredBroadcastReceiver();
            // The open time is stored as a string; a non-numeric value throws
            // NumberFormatException, which the catch below logs, skipping every later step of
            // init.
            openTimeValue = Long.parseLong((String) SpUtils.getKey("opentime"));
            openDetectFace = (boolean) SpUtils.getKey("openDetectFace");
            refreshSchoolConfig();
            UploadDataUtils.getInstance().uploadPadConfig();
            UploadDataUtils.getInstance().uploadVersionMessage();//上传版本信息
            if ((boolean) SpUtils.getKey("setting_led")) {
                DeviceUtils.getInstance().openLed();
            }
        } catch (Exception e) {
            String exception = e.toString();
            String errorReason = LogExceptionUtils.getException(e);
            LogUtil.i(RecognizePresenter.class, "识别初始化失败：\n exception:" + exception + "\n errorReason:" + errorReason);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Re-reads the announcement engine, the send/pick windows and the door open mode, so these can
     * change without calling init again.
     */
    public void refreshSchoolConfig() {
        speckEngine = (int) SpUtils.getKey("openSpeckEngine");
        sendTimeStart = (String) SpUtils.getKey("sendTimeStart");//早班接送开始时间
        sendTimeEnd = (String) SpUtils.getKey("sendTimeEnd");     //早班接送结束时间
        pickTimeStart = (String) SpUtils.getKey("pickTimeStart");//晚班接送开始时间
        pickTimeEnd = (String) SpUtils.getKey("pickTimeEnd");     //晚班接送结束时间
        modeOpenDoor = (String) SpUtils.getKey("mode_open_door");
    }

    /**
     * needCompress is only read here, so it stays false until this method has been called once.
     */
    public void refreshPadConfig(){
        openDetectFace = (boolean) SpUtils.getKey("openDetectFace");
        needCompress = (boolean) SpUtils.getKey("openCompressPic");
        surfaceView.readConfigValue();
    }


    /**
     * Only cancels the presence timer; the receiver, the handler and the surface view stay active
     * until releaseAll.
     */
    public void release() {
        LogUtil.i(RecognizePresenter.class, "RecognizePresenter release");
        if (infraredTimer != null) {
            infraredTimer.cancel();
            infraredTimer = null;
        }
    }

    /**
     * The receiver is unregistered first so no infrared broadcast arrives during teardown.
     * Removing all handler messages also drops any pending door close and any result not yet
     * shown.
     */
    public void releaseAll() {
        unregisterReceiver();
        release();
        if (surfaceView != null) {
            surfaceView.release();
            surfaceView = null;
        }
        if (foregroundHandler != null) {
            foregroundHandler.removeCallbacksAndMessages(null);
            foregroundHandler = null;
        }
        database = null;
    }

    @Override
    public void openCameraError() {
        recognizeView.openCameraError();
    }

    @Override
    public void recognizeNoFace() {
        // Both the no-face and the face-present callbacks switch the LED to white before updating
        // the view.
        DeviceUtils.getInstance().openWhiteColorLed();
        recognizeView.recognizeNoFace();
    }

    @Override
    public void recognizeHasFace() {
        DeviceUtils.getInstance().openWhiteColorLed();
        recognizeView.recognizeHasFace();
    }

    @Override
    public void recognizeSuccess(Camera camera, byte[] nv21Data, String libPath, float similarity, Rect rect) {
        try {
            long currentTime = System.currentTimeMillis();
            String takePath;
            if (openDetectFace) {
                takePath = Util.getCameraPreviewPic(camera, nv21Data, currentTime, rect, Constants.TAKE_PIC, Constants.SAVE_IMAGE_ORIENTATION);
            } else {
                takePath = Util.getCameraPreviewPic(camera, nv21Data, currentTime, Constants.TAKE_PIC, Constants.SAVE_IMAGE_ORIENTATION);
            }
            // A null person ends the method with nothing shown, announced, saved or opened.
            Person person = database.queryPersonByImageToken(libPath);
            if (person != null) {
                StringBuilder name = new StringBuilder();
                StringBuilder speckName = new StringBuilder();
                String scanPersonId = person.getPersonId();
                String scanPersonName = person.getPersonName();
                String image = person.getImageUrl();
                String localImg = person.getImagePath();
                String roleType = person.getRoleTypeId();
                // A missing phone number becomes "" so the teacher lookup below still receives a
                // non-null value.
                String scanPhone = person.getPhoneNumber() == null ? "" : person.getPhoneNumber();
                boolean isRegisterParent = false;
                Student student = database.queryStudentById(scanPersonId);
                if (student != null) {//检测到学生人脸
                    boolean setStudentRecognize = (boolean) SpUtils.getKey("setStudentRecognize");
                    // With student recognition turned off, a matched student is handled as a
                    // failure; name stays empty, so the success steps below are skipped.
                    if (setStudentRecognize) {
                        // Role codes as used here: "1" teacher, "2" parent, "3" student.
                        roleType = "3";
                        String personId = student.getStudentId();
                        String studentName = student.getStudentName();
                        name.append(studentName);
                        speckName.append(PolyPhone.getPoly(studentName));
                        saveRecognizeRecord(name.toString(), personId, "3", image, localImg, takePath, libPath, similarity, 0f, true);
                    } else {
                        recognizeFail(camera, nv21Data, libPath, similarity, rect);
                    }
                } else {
                    Teacher teacher = database.queryTeacherByPhoneNumber(scanPhone);
                    if (teacher != null) {//检测到教师
                        roleType = "1";
                        String personId = teacher.getTeacherId();
                        String teacherName = teacher.getTeacherName();
                        name.append(teacherName).append(context.getString(R.string.teacher));
                        speckName.append(PolyPhone.getPoly(teacherName)).append(context.getString(R.string.teacher));
                        // A teacher whose phone number also appears in parent records is treated
                        // as a parent as well; this flag later sends them straight to controlDoor
                        // instead of the mode check.
                        List<StudentParent> results = database.queryParentByPhoneNumber(scanPhone);
                        if (results != null && results.size() > 0) {
                            isRegisterParent = true;
                        }
                        // The teacher record is saved before the parent records so both appear in
                        // the history.
                        saveRecognizeRecord(name.toString(), personId, "1", image, localImg, takePath, libPath, similarity, 0f, true);
                        if (isRegisterParent) {
                            roleType = "2";
                            for (int i = 0; i < results.size(); i++) {
                                StudentParent studententity = results.get(i);
                                String studentName = studententity.getStudentName();
                                String relation = studententity.getSpeakRelation();
                                String className = studententity.getClassName();
                                scanPersonName = studententity.getPersonName();
                                // name already holds the teacher text, so the first child starts
                                // on a new line and later children are comma separated; for
                                // teacher "Wang" and children "A", "B" with relation "mother" the
                                // result is Wang + teacher text, then a new line, then
                                // "Amother,Bmother".
                                if (TextUtils.isEmpty(name)) {
                                    name.append(studentName);
                                } else {
                                    if (i == 0) {
                                        name.append("\n");
                                        name.append(studentName);
                                        name.append(relation);
                                    } else {
                                        name.append(",");
                                        name.append(studentName);
                                        name.append(relation);
                                    }
                                }
                                // With engine 3 each child's class name is spoken before the
                                // child's name and relation.
                                if (speckEngine == 3) {
                                    speckName.append(className);
                                }
                                speckName.append(PolyPhone.getPoly(studentName));
                                speckName.append(relation);
                            }
                            // The parent record uses the person name from the last parent row and
                            // isHistory false, so it is stored as already updated and not
                            // uploaded.
                            saveRecognizeRecord(scanPersonName, scanPersonId, "2", image, localImg, takePath, libPath, similarity,
                                    0f, false);
                        }
                    } else {
                        // Plain parent path: the display lists only the children's names, comma
                        // separated, while the spoken text adds each relation; roleType keeps the
                        // person's own role id.
                        List<StudentParent> results = database.queryParentByPersonId(scanPersonId);   //查询可以检测到家长数据
                        if (results != null && results.size() > 0) {
                            for (int i = 0; i < results.size(); i++) {
                                StudentParent studententity = results.get(i);
                                String studentName = studententity.getStudentName();
                                String relation = studententity.getSpeakRelation();
                                String className = studententity.getClassName();
                                if (i == 0) {
                                    name.append(studentName);
                                } else {
                                    name.append(",");
                                    name.append(studentName);
                                }
                                if (speckEngine == 3) {
                                    speckName.append(className);
                                }
                                speckName.append(PolyPhone.getPoly(studentName));
                                speckName.append(relation);
                            }
                            // Saved only when at least one parent row exists; otherwise name stays
                            // empty and nothing further happens.
                            saveRecognizeRecord(scanPersonName, scanPersonId, roleType, image, localImg, takePath, libPath, similarity, 0f, true);
                        }
                    }
                }
                // An empty name means no role matched, or students are disabled, so no message,
                // sound or door action follows.
                if (!TextUtils.isEmpty(name)) {
                    String played, showMessage;
                    // Teachers see their name and hear the sign-in text; students see their name
                    // plus the child suffix and hear a welcome or goodbye phrase; everyone else
                    // hears their composed text plus hello or bye.
                    if ("1".equals(roleType)) {
                        showMessage = name.toString();
                        played = speckName + signInTxt;
                    } else if ("3".equals(roleType)) {
                        showMessage = name.toString() + context.getString(R.string.child);
                        // An AM/PM value of 0 selects the welcome string and any other value the
                        // goodbye string.
                        if (DateUtils.getAmOrPm() == 0) {
                            played = context.getString(R.string.welcome_student, speckName.toString());
                        } else {
                            played = context.getString(R.string.bye_student, speckName.toString());
                        }
                    } else {
                        showMessage = name.toString();
                        if (DateUtils.getAmOrPm() == 0) {
                            played = speckName.toString() + helloTxt;
                        } else {
                            played = speckName.toString() + byeTxt;
                        }
                    }
                    // Engine 0 plays sound 0 for every role, engine 1 plays clip 13 for teachers
                    // and 10 for others, and other engines speak the composed text with the same
                    // codes.
                    switch (speckEngine) {
                        case 0:
                            SoundManager.getInstance().play(0);
                            break;
                        case 1:
                            if (TextUtils.equals(roleType, "1")) {
                                SoundManager.getInstance().play(13);
                            } else {
                                SoundManager.getInstance().play(10);
                            }
                            break;
                        default:
                            if ("1".equals(roleType)) {
                                TtsUtil.getInstance().speak(played, 13);
                            } else {
                                TtsUtil.getInstance().speak(played, 10);
                            }
                            break;
                    }
                    ResultView resultView = new ResultView(showMessage, roleType, libPath, similarity, true, localImg, takePath, 0f);
                    resultView.setSpeachText(speckName.toString());
                    // Clears any undisplayed earlier result, so only this result is shown; a
                    // scheduled door close stays pending. When the door is opened below,
                    // controlDoor schedules a fresh close.
                    foregroundHandler.removeMessages(RECOGNIZE_FACE_SUCCESS);
                    foregroundHandler.removeMessages(RECOGNISE_FACE_FAIL);
                    foregroundHandler.obtainMessage(RECOGNIZE_FACE_SUCCESS, resultView).sendToTarget();//打开绿灯,显示识别成功的内容
                    // Teachers and teachers who are also registered parents open the door
                    // directly; students and other parents go through the configured open mode.
                    if (!"1".equals(roleType) && !isRegisterParent) {
                        modeControlDoor(scanPersonId);
                    } else {
                        controlDoor();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exception = e.toString();
            String errorReason = LogExceptionUtils.getException(e);
            LogUtil.i(RecognizePresenter.class, "识别成功异常：\n exception:" + exception + "\n errorReason:" + errorReason);
        }
    }

    /**
     * Returns true when any history row for the given id is less than 60 seconds older than the
     * current network time, for example a row 30 000 ms old; an empty list gives false.
     */
    private boolean checkRepeatAccess(String personId) {
        List<History> queryList = database.queryHistoryByParentId(personId);
        long previewStamp = DateUtils.dateToStamp(DateUtils.getCurrentNetworkTime());
        for (int i = 0; i < queryList.size(); i++) {
            History history = queryList.get(i);
            long postTime = history.getTimestamp();
            if (previewStamp - postTime < 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void recognizeFail(Camera camera, byte[] nv21Data, String libPath, float similarity, Rect rect) {
        try {
            foregroundHandler.removeMessages(RECOGNIZE_FACE_SUCCESS);
            foregroundHandler.removeMessages(RECOGNISE_FACE_FAIL);
            String failBase64;
            if (openDetectFace) {
                failBase64 = Util.getBase64FromPrevice(camera, nv21Data, rect, Constants.SAVE_IMAGE_ORIENTATION, needCompress);
            } else {
                failBase64 = Util.getBase64FromPrevice(camera, nv21Data, Constants.SAVE_IMAGE_ORIENTATION, needCompress);
            }
            Person person = database.queryPersonByImageToken(libPath);
            // An unknown image token skips the upload, but the red light and the announcement
            // still follow.
            if (person != null) {
                String failPersonId = person.getPersonId();
                String failRoleTypeId = person.getRoleTypeId();
                String failImageUrl = person.getImageUrl();
                UploadDataUtils.getInstance().uploadFailRecord(failPersonId, failRoleTypeId, failImageUrl, similarity, failBase64);
            }
            foregroundHandler.obtainMessage(RECOGNISE_FACE_FAIL).sendToTarget();  //打开红灯
            // Engine 0 stays silent on failure; engine 1 plays clip 12 and other engines speak the
            // "not authenticated" text.
            if (speckEngine != 0) {
                if (speckEngine == 1) {
                    SoundManager.getInstance().play(12);
                } else {
                    TtsUtil.getInstance().speak(authenticationNot, 12);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exception = e.toString();
            String errorReason = LogExceptionUtils.getException(e);
            LogUtil.i(RecognizePresenter.class, "识别失败异常：\n exception:" + exception + "\n errorReason:" + errorReason);
        }
    }

    @Override
    public void liveFail(Camera camera, byte[] nv21Data, float liveValue, Rect rect) {
        try {
            String faceBase64 = Util.getBase64FromPrevice(camera, nv21Data, Constants.SAVE_IMAGE_ORIENTATION, false);
            UploadDataUtils.getInstance().uploadLiveFail(liveValue, faceBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case RECOGNIZE_FACE_SUCCESS:
                DeviceUtils.getInstance().openGreenColorLed();
                ResultView resultView = (ResultView) msg.obj;
                String showMsg = resultView.getName();
                if (recognizeView != null) {
                    recognizeView.recognizeSuccess(showMsg, resultView.getSpeachText(), resultView.getLibPath());
                }
                break;
            case RECOGNISE_FACE_FAIL:
                DeviceUtils.getInstance().openRedColorLed();
                if (recognizeView != null) {
                    recognizeView.recognizeFail();
                }
                break;
            case SEND_HIGH_INFRARED:
                // The message being handled is already off the queue, so the door is opened only
                // when no further open message is waiting.
                if (!foregroundHandler.hasMessages(SEND_HIGH_INFRARED)) {
                    DeviceUtils.getInstance().openDoor();//打开门禁
                }
                break;
            case SEND_LOW_INFRARED:
                // The door is closed only by the last pending close and only when no open is
                // waiting. Example: with 5 seconds of open time and recognitions at 0 s and 2 s,
                // the close at 5 s finds another close queued and does nothing, and the close at 7
                // s shuts the door, 5 seconds after the last recognition.
                if (!foregroundHandler.hasMessages(SEND_LOW_INFRARED)) {
                    if (!foregroundHandler.hasMessages(SEND_HIGH_INFRARED)) {
                        DeviceUtils.getInstance().closeDoor();
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Registers at most once; after unregisterReceiver the receiver is set to null, so this does
     * nothing until init creates a new receiver.
     */
    public void registerReceiver() {
        try {
            if (infraredReceiver != null && !mReceiverTag) {
                mReceiverTag = true;//标记为true
                LogUtil.d(RecognizePresenter.class, "注册广播");
                IntentFilter refreshFilter = new IntentFilter();
                refreshFilter.addAction("InfraredService");//监听红外线服务
                context.registerReceiver(infraredReceiver, refreshFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exception = e.toString();
            String errorReason = LogExceptionUtils.getException(e);
            LogUtil.i(RecognizePresenter.class, "注册广播异常：\n exception:" + exception + "\n errorReason:" + errorReason);
        }
    }

    /**
     * Only an IllegalArgumentException from unregisterReceiver is caught and logged; the flag is
     * cleared before the call either way.
     */
    public void unregisterReceiver() {
        try {
            if (mReceiverTag) {
                mReceiverTag = false;
                LogUtil.d(RecognizePresenter.class, "注销广播");
                if (infraredReceiver != null) {
                    context.unregisterReceiver(infraredReceiver);
                    infraredReceiver = null;
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            String exception = e.toString();
            String errorReason = LogExceptionUtils.getException(e);
            LogUtil.i(RecognizePresenter.class, "注销广播异常：\n exception:" + exception + "\n errorReason:" + errorReason);
        }
    }

    /**
     * Skips saving when the upload helper reports a recent record for this id. Records with
     * isHistory true are marked ready for upload and sent at once; others are stored already
     * marked as updated. The upload id is the client id followed by the timestamp.
     */
    private void saveRecognizeRecord(String scanPersonName, String scanPersonId, String roleType, String imageUrl, String imagePath, String takePath, String libPath,
                                     float similarity, float temperature, boolean isHistory) {
        boolean isRepeat = UploadDataUtils.getInstance().checkRepeatAccess(scanPersonId);
        if (!isRepeat) {
            History history = new History();
            history.setDeviceId(Constants.CLIENT_ID);
            history.setName(scanPersonName);
            history.setPersonId(scanPersonId);
            history.setRoleTypeId(roleType);
            history.setImageUrl(imageUrl);
            history.setLibPath(imagePath);
            history.setTakePath(takePath);
            history.setImageToken(libPath);
            String currentTime = DateUtils.getCurrentNetworkTime();
            long currentStamp = DateUtils.dateToStamp(currentTime);
            history.setTime(currentTime);
            history.setTimestamp(currentStamp);
            history.setSimilarity(String.valueOf(similarity));
            Log.d("检测到体温", "上传体温= " + temperature);
            history.setTemperature(temperature);
            // Records written here always have recognize type 0, success true and the temperature
            // passed in, which every current caller sets to 0.
            history.setRecognizeType(0);
            history.setIsSuccess(true);
            history.setUploadId(Constants.CLIENT_ID + currentStamp);
            if (isHistory) {
                history.setIsUpdate(History.READY_UPDATE);
                UploadDataUtils.getInstance().uploadHistory(history);
            } else {
                history.setIsUpdate(History.IS_UPDATE);
            }
            database.insertHistory(history);
        }
    }

    /**
     * Maps the open mode string to 0, 1 or 2; mode 0 always opens, mode 1 opens only inside the
     * send/pick windows, and mode 2 opens inside the person's own time range, or always when that
     * person has no range.
     */
    private void modeControlDoor(String scanPersonId) {
        int mode = -1;
        // A switch on a null String throws NullPointerException; the catch in recognizeSuccess
        // logs it and the door stays shut.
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
                LogUtil.d(RecognizePresenter.class, "Default controlDoor");
                break;
            case 1:
                boolean isSendAndPickTime = DateUtils.isSendAndPickTime(sendTimeStart, sendTimeEnd, pickTimeStart, pickTimeEnd);
                if (isSendAndPickTime) {
                    LogUtil.d(RecognizePresenter.class, "SendTime controlDoor");
                    controlDoor();
                } else {
                    LogUtil.d(RecognizePresenter.class, "not SendTime");
                }
                break;
            case 2:
                // The range is looked up by person id first and then by student id using the same
                // value.
                String openTimeRange = database.queryOpenTimeByPersonId(scanPersonId);  //查询开门时间段
                if (TextUtils.isEmpty(openTimeRange)) {
                    openTimeRange = database.queryOpenTimeByStudentId(scanPersonId);
                }
                if (!TextUtils.isEmpty(openTimeRange)) {
                    boolean isTrue = DateUtils.isNowInModeOpenDoor(openTimeRange);
                    if (isTrue) {
                        LogUtil.d(RecognizePresenter.class, "openTime:" + openTimeRange + "--openDoor");
                        controlDoor();
                    } else {
                        LogUtil.d(RecognizePresenter.class, "openTime:" + openTimeRange + "--not in time");
                    }
                } else {
                    LogUtil.d(RecognizePresenter.class, "openTime is null");
                    controlDoor();
                }
                break;
        }
    }

    private void controlDoor() {
        // Opens now and schedules the close; with an open time of 5 the close message runs after
        // 5000 ms.
        foregroundHandler.sendEmptyMessage(SEND_HIGH_INFRARED);
        foregroundHandler.sendEmptyMessageDelayed(SEND_LOW_INFRARED, openTimeValue * 1000);
    }


    /**
     * 广播接收者类
     */
    private class InfraredBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction(); //得到action
            if ((TextUtils.equals(action, "InfraredService"))) {
                // A missing extra defaults to 8, which matches neither case, so the broadcast is
                // ignored; only 0 (no one) and 1 (someone present) change state.
                int infraredState = intent.getIntExtra("Infrared", 8);
                switch (infraredState) {
                    case 0:
                        // State changes are acted on only when they differ from triggered, so
                        // repeated broadcasts of the same value do nothing.
                        if (triggered) {
                            unTriggerInfrared();
                        }
                        break;
                    case 1:
                        if (!triggered) {
                            triggerInfrared();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Clears the presence flag only; the light and the view are left as they are.
     */
    private void unTriggerInfrared() {
        triggered = false;
    }

    /**
     * When the countdown ends with no one present, it turns off the light, returns the view to the
     * screensaver and marks the camera for release; ticks are ignored.
     */
    private class InfraredCountDownTimer extends CountDownTimer {

        InfraredCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            LogUtil.d(RecognizePresenter.class, "Infrared Timer Finish");
            DeviceUtils.getInstance().closeLed(); //关闭灯光
            // Cancels and clears the field holding this timer, so the next trigger starts without
            // a stale timer.
            finishTimer();
            if (recognizeView != null) {
                recognizeView.backToScreenSaver();
                recognizeView.noGpioResponse();
            }
            cameraRelease = true;//通知退出摄像头
        }
    }

    /**
     * A person was detected: the light is switched on if enabled, any running idle countdown is
     * cancelled and the view returns to recognition; recognizeView is used without a null check.
     */
    private void triggerInfrared() {
        triggered = true;
        cameraRelease = false;
        if ((boolean) SpUtils.getKey("setting_led")) {//设置灯光开启
            DeviceUtils.getInstance().openLed(); //打开灯光
        }
        finishTimer();
        recognizeView.reBackRecognize();
    }

    /**
     * Safe to call repeatedly; after the first call the field is null and nothing happens.
     */
    private void finishTimer() {
        if (infraredTimer != null) {
            infraredTimer.cancel();
            infraredTimer = null;
        }
    }

}
