/*
 * Runs RecognizePresenter's sign-in handling on a Robolectric camera frame, calling
 * recognizeSuccess, recognizeFail and liveFail directly with a library token and a score. People
 * come from the inherited database helpers. Outcomes are observed through the view's lists,
 * history rows, messages captured by sent, spoken text, and device files such as pos/relay and the
 * LED files. Much of the work finishes off the test thread, so assertions wait with waitFor or
 * awaitValue, and door timings are advanced by idling the main looper.
 */
package com.dormenix.classface.ui.activity.presenter;

import static com.dormenix.edus.device.DeviceFilesForTest.awaitValue;
import static com.dormenix.edus.device.DeviceFilesForTest.clear;
import static com.dormenix.edus.device.DeviceFilesForTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.dormenix.classface.R;
import com.dormenix.classface.dao.ClassType;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.Student;
import com.dormenix.classface.dao.StudentParent;
import com.dormenix.classface.dao.Teacher;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.ui.activity.SignInTestBase;
import com.dormenix.classface.ui.activity.view.RecognizeView;
import com.dormenix.classface.ui.widget.PickMultiPopupWindow;
import com.dormenix.classface.ui.widget.RecognizeSurfaceView;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.DoorApplication;
import com.dormenix.edus.base.utils.DateUtils;
import com.dormenix.edus.base.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in after recognition. The licensed engine stays refused, so each test hands the presenter
 * the recognised library token as the recognition view would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoorApplication.class)
public class RecognizePresenterTest extends SignInTestBase {

    /**
     * Names passed to recognizeSuccess, or "fail" for recognizeFail; tests clear the list and wait
     * for it to fill as the sign that a recognition finished.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * The photo path given with each success, in the same order as shown.
     */
    private final List<String> photos = new ArrayList<>();
    private RecognizePresenter presenter;
    private Camera camera;
    /**
     * A blank frame of YUV 4:2:0 size, width times height times 3/2; a 640×480 preview, for
     * example, would give 460800 bytes.
     */
    private byte[] frame;

    @Before
    public void setUpPresenter() {
        // Defaults for every test: the door is held 1 second, door mode is 0, openSpeckEngine is
        // 2, student recognition is on and face detection is off.
        SpUtils.saveKey("opentime", "1");
        SpUtils.saveKey("mode_open_door", "0");
        SpUtils.saveKey("openSpeckEngine", 2);
        SpUtils.saveKey("setStudentRecognize", true);
        SpUtils.saveKey("openDetectFace", false);
        // ShadowCamera needs a registered camera info before Camera.open(0) returns a camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        camera = Camera.open(0);
        Camera.Size size = camera.getParameters().getPreviewSize();
        frame = new byte[size.width * size.height * 3 / 2];
        // The view records only success names, photos and failures; every other callback does
        // nothing.
        presenter = new RecognizePresenter(app, new RecognizeView() {
            public void recognizeNoFace() { }
            public void recognizeSuccess(String name, String speech, String photo) { shown.add(name); photos.add(photo); }
            public void recognizeHasFace() { }
            public void recognizeFail() { shown.add("fail"); }
            public void reBackRecognize() { }
            public void backToScreenSaver() { }
            public void openCameraError() { }
            public void noGpioResponse() { }
        }, new RecognizeSurfaceView(app));
        presenter.init();
    }

    private void student(String id, String name, String token) {
        student(id, name, token, null);
    }

    /**
     * A student is both a role-3 person and a Student row; classTypeId ties the student to a class
     * type, which door mode 2 compares against.
     */
    private void student(String id, String name, String token, String classTypeId) {
        person(id, name, "3", token, null);
        Student student = new Student();
        student.setStudentId(id);
        student.setStudentName(name);
        student.setClassTypeId(classTypeId);
        db.insertStudent(student);
    }

    private void classType(String id, String openTime) {
        db.insertClassType(new ClassType(id, id, openTime));
    }

    /** Today's "HH:mm" this many minutes from now. */
    private static String at(int minutes) {
        // Near midnight this wraps: at 23:58, five minutes on gives 00:03, which is why the
        // door-mode test is skipped late in the day.
        return LocalTime.now().plusMinutes(minutes).format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    /** Recognises the token and tells whether the relay was switched on. */
    private boolean letThrough(String token) throws Exception {
        // Clears the relay file first, so a 1 read below comes from this recognition and not from
        // an earlier one.
        clear("pos/relay");
        shown.clear();
        presenter.recognizeSuccess(camera, frame, token, 0.9f, null);
        waitFor(() -> !shown.isEmpty());
        Thread.sleep(100); // the relay switches on DeviceUtils' own thread
        // Any value other than 1 counts as not let through.
        return "1".equals(read("pos/relay"));
    }

    /**
     * The link id joins the student and parent ids, so one parent can hold several children; the
     * relation is stored as given.
     */
    private void parentOf(String parentId, String studentId, String studentName, int relation) {
        StudentParent parent = new StudentParent();
        parent.setStudentAndParentId(studentId + parentId);
        parent.setStudentId(studentId);
        parent.setStudentName(studentName);
        parent.setParentId(parentId);
        parent.setRelationType(relation);
        db.insertParent(parent);
    }

    @Test
    public void recognisedStudentIsRecordedReportedGreetedAndLetThrough() throws Exception {
        student("S1", "张三", "t-s1");
        presenter.recognizeSuccess(camera, frame, "t-s1", 0.9f, null);
        waitFor(() -> !shown.isEmpty());

        // The row is found by person id and carries the name, the role, the score as text and a
        // snapshot file under TAKE_PIC.
        History history = db.queryHistoryByParentId("S1").get(0);
        assertEquals("张三", history.getName());
        assertEquals("3", history.getRoleTypeId());
        assertEquals("0.9", history.getSimilarity());
        assertTrue(new File(history.getTakePath()).isFile());
        assertTrue(history.getTakePath().startsWith(Constants.TAKE_PIC));
        // The upload id is the client id followed by the row's timestamp; the faceSign message
        // reuses it as msgId.
        assertEquals(Constants.CLIENT_ID + history.getTimestamp(), history.getUploadId());
        // the faceSign message carries the snapshot; the platform's answer marks the row as sent
        waitFor(() -> sent("/edus/client/signIn/faceSign").size() == 1);
        JSONObject sign = sent("/edus/client/signIn/faceSign").get(0);
        assertEquals(history.getUploadId(), sign.getString("msgId"));
        assertEquals("S1", sign.getJSONObject("msgBody").getString("personId"));
        assertFalse(sign.getJSONObject("msgBody").getString("snapshot").isEmpty());
        // no thermometer on this screen: the reading goes up as not measured, not as 0
        assertNull(sign.getJSONObject("msgBody").get("temperature"));
        // Waits until the row is flagged IS_UPDATE once the platform has answered.
        waitFor(() -> db.queryHistoryByParentId("S1").get(0).getIsUpdate() == History.IS_UPDATE);

        assertEquals("[张三同学]", shown.toString());
        // the photo shown is the picture the sync downloaded for the token
        assertEquals("[" + Util.getLibPath("t-s1", Constants.LIBRARY_PIC) + "]", photos.toString());
        // A success lights led62; the failure tests below expect led61 instead.
        awaitValue("pos/led62", "1");
        // The expected greeting ending depends on DateUtils.getAmOrPm.
        String greeting = DateUtils.getAmOrPm() == 0 ? "张三同学，欢迎" : "张三同学，再见";
        assertEquals(greeting, spoken().get(spoken().size() - 1));
        // the door opens, and closes after "opentime" seconds
        awaitValue("pos/relay", "1");
        // opentime is 1, so one second of looper time runs the delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitValue("pos/relay", "0");
    }

    /**
     * The school's door mode: 0 lets students and parents through, 1 only inside the send or pick
     * window, 2 not in the hour before their class type opens (none set: through); teachers always.
     */
    @Test
    public void doorModesDecideWhoIsLetThrough() throws Exception {
        // Skipped from 23:50 on, because at(10) or at(120) would wrap past midnight and break the
        // window comparisons.
        assumeTrue("today's windows end at 23:59", LocalTime.now().isBefore(LocalTime.of(23, 50)));
        // C1 opens in 5 minutes, inside the hour that mode 2 blocks; C2 opens in 2 hours, outside
        // it.
        classType("C1", at(5));
        classType("C2", at(120));
        student("S1", "张三", "t-s1", "C1");
        student("S2", "张四", "t-s2", "C2");
        student("S3", "张五", "t-s3");
        person("P1", "赵六", "2", "t-p1", "13900000002");
        // The parent's child link carries C1, so under mode 2 the parent is refused like S1.
        StudentParent parent = new StudentParent();
        parent.setStudentAndParentId("S9P1");
        parent.setStudentName("张九");
        parent.setParentId("P1");
        parent.setClassTypeId("C1");
        db.insertParent(parent);
        person("T1", "李明", "1", "t-t1", "13800000001");
        Teacher teacher = new Teacher();
        teacher.setTeacherId("T1");
        teacher.setTeacherName("李明");
        teacher.setPhoneNumber("13800000001");
        db.insertTeacher(teacher);
        assertTrue(letThrough("t-s1"));

        // Mode 1 with both windows 5 to 10 minutes ahead: now lies outside them, so the student
        // and the parent are refused while the teacher still opens the door.
        SpUtils.saveKey("mode_open_door", "1");
        SpUtils.saveKey("sendTimeStart", at(5));
        SpUtils.saveKey("sendTimeEnd", at(10));
        SpUtils.saveKey("pickTimeStart", at(5));
        SpUtils.saveKey("pickTimeEnd", at(10));
        presenter.refreshSchoolConfig();
        assertFalse(letThrough("t-s1"));
        assertFalse(letThrough("t-p1"));
        assertTrue(letThrough("t-t1"));
        // Moving the pick window's start to 00:00 puts now inside it, so the student passes;
        // refreshSchoolConfig is called after each change before recognising.
        SpUtils.saveKey("pickTimeStart", "00:00");
        presenter.refreshSchoolConfig();
        assertTrue(letThrough("t-s1"));

        // Under mode 2, S1 and the parent fall within the hour before C1, while S2's class is two
        // hours off and S3 has no class type, so both of those pass.
        SpUtils.saveKey("mode_open_door", "2");
        presenter.refreshSchoolConfig();
        assertFalse(letThrough("t-s1"));
        assertFalse(letThrough("t-p1"));
        assertTrue(letThrough("t-s2"));
        assertTrue(letThrough("t-s3"));
    }

    /** The door time picked on the settings screen holds the door open that long. */
    @Test
    public void doorClosesAfterTheTimeSetOnTheSettingsScreen() throws Exception {
        // Uses the real settings picker to store a 5-second door time, then calls init again so
        // that the presenter applies it.
        PickMultiPopupWindow picker = new PickMultiPopupWindow(app, R.id.setting_open_the_door_time);
        ((NumberPicker) picker.getContentView().findViewById(R.id.number_single)).setValue(5);
        picker.getContentView().findViewById(R.id.bt_save).performClick();
        presenter.init();
        student("S1", "张三", "t-s1");
        assertTrue(letThrough("t-s1"));
        // At 4.9 seconds the close has not run and the relay still reads 1; the final 100 ms
        // triggers the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        Thread.sleep(100);
        assertEquals("1", read("pos/relay"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        awaitValue("pos/relay", "0");
    }

    /** A failed face while the door stands open leaves its close pending: the door still shuts. */
    @Test
    public void doorOpenedForOneFaceClosesEvenIfTheNextFails() throws Exception {
        student("S1", "张三", "t-s1");
        assertTrue(letThrough("t-s1"));
        shown.clear();
        // A 0.4 failure for the same token must not cancel the one-second close that the success
        // scheduled.
        presenter.recognizeFail(camera, frame, "t-s1", 0.4f, null);
        waitFor(() -> !shown.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitValue("pos/relay", "0");
    }

    @Test
    public void samePersonWithin30SecondsIsNotRecordedAgain() throws Exception {
        student("S1", "张三", "t-s1");
        presenter.recognizeSuccess(camera, frame, "t-s1", 0.9f, null);
        // TIME_DIFFERENCE is set between calls: at 20000 ms the second sighting adds no row, and
        // at 31000 ms a new row is written. The counts are asserted without waiting, so the row
        // insert completes inside recognizeSuccess.
        Constants.TIME_DIFFERENCE = 20_000;
        presenter.recognizeSuccess(camera, frame, "t-s1", 0.9f, null);
        assertEquals(1, db.queryHistoryByParentId("S1").size());
        Constants.TIME_DIFFERENCE = 31_000;
        presenter.recognizeSuccess(camera, frame, "t-s1", 0.9f, null);
        assertEquals(2, db.queryHistoryByParentId("S1").size());
    }

    @Test
    public void teacherSignsInAndAsAParentIsOnlyKeptLocally() throws Exception {
        person("T1", "李明", "1", "t-t1", "13800000001");
        Teacher teacher = new Teacher();
        teacher.setTeacherId("T1");
        teacher.setTeacherName("李明");
        teacher.setPhoneNumber("13800000001");
        db.insertTeacher(teacher);
        presenter.recognizeSuccess(camera, frame, "t-t1", 0.8f, null);
        waitFor(() -> !shown.isEmpty());
        List<History> rows = db.queryHistoryByParentId("T1");
        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).getRoleTypeId());
        assertEquals("[李明老师]", shown.toString());
        assertEquals("李明老师签到成功", spoken().get(spoken().size() - 1));

        // the same teacher is also a parent (found by phone): the parent row is kept, not sent
        db.deleteHistory(rows);
        // Linking T1 as the parent of one child makes the same face show the teacher line and a
        // parent line joined by a newline.
        parentOf("T1", "S7", "王五", 1);
        shown.clear();
        presenter.recognizeSuccess(camera, frame, "t-t1", 0.8f, null);
        waitFor(() -> !shown.isEmpty());
        assertEquals("[李明老师\n王五妈妈]", shown.toString());
        awaitValue("pos/relay", "1");
    }

    @Test
    public void parentSeesTheirChildren() throws Exception {
        person("P1", "赵六", "2", "t-p1", "13900000002");
        // With two children, the shown text joins their names with a comma, and the speech puts
        // the relation after each name.
        parentOf("P1", "S1", "张三", 0);
        parentOf("P1", "S2", "张四", 0);
        presenter.recognizeSuccess(camera, frame, "t-p1", 0.85f, null);
        waitFor(() -> !shown.isEmpty());
        assertEquals("[张三,张四]", shown.toString());
        assertEquals("2", db.queryHistoryByParentId("P1").get(0).getRoleTypeId());
        String end = DateUtils.getAmOrPm() == 0 ? "你好" : "再见";
        assertEquals("张三爸爸张四爸爸" + end, spoken().get(spoken().size() - 1));
        awaitValue("pos/led62", "1");
    }

    @Test
    public void studentIsRefusedWhileStudentRecognitionIsOff() throws Exception {
        // With student recognition off, a recognised student is handled as a failure: no history
        // row, a fail message and led61.
        SpUtils.saveKey("setStudentRecognize", false);
        student("S1", "张三", "t-s1");
        presenter.recognizeSuccess(camera, frame, "t-s1", 0.9f, null);
        waitFor(() -> !shown.isEmpty());
        assertEquals("[fail]", shown.toString());
        assertTrue(db.queryHistoryByParentId("S1").isEmpty());
        waitFor(() -> sent("/edus/client/signIn/fail").size() == 1);
        awaitValue("pos/led61", "1");
    }

    @Test
    public void failedRecognitionAndLivenessAreReportedLitRedAndSpoken() throws Exception {
        student("S1", "张三", "t-s1");
        // recognizeFail still names the token's person in the fail report, but it writes no
        // history row.
        presenter.recognizeFail(camera, frame, "t-s1", 0.4f, null);
        waitFor(() -> !shown.isEmpty());
        assertEquals("[fail]", shown.toString());
        awaitValue("pos/led61", "1");
        assertEquals("认证失败", spoken().get(spoken().size() - 1));
        waitFor(() -> sent("/edus/client/signIn/fail").size() == 1);
        JSONObject fail = sent("/edus/client/signIn/fail").get(0).getJSONObject("msgBody");
        assertEquals("S1", fail.getString("personId"));
        assertTrue(db.queryHistoryByParentId("S1").isEmpty());

        // A liveness failure is reported on its own padLivingLog path.
        presenter.liveFail(camera, frame, 0.2f, null);
        waitFor(() -> sent("/edus/client/padLivingLog/fail").size() == 1);
    }
}
