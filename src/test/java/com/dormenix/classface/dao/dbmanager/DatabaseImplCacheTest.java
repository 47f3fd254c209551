/*
 * Exercises the cache tables behind the Database interface on DatabaseImpl's shared instance. They
 * cover advertisements and their date plans, class types, the device row, notices, class notices,
 * cookbook, teacher and attendance data, class blog and task with finished and unfinished lists,
 * and clearAllDb. setUp calls init on the singleton with each test's application, and every test
 * relies on its tables starting empty. Several tests insert again with the same id to show that a
 * row is replaced rather than added. Others read back nested lists and then clear, checking for an
 * empty list or null afterwards.
 */
package com.dormenix.classface.dao.dbmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dormenix.classface.bean.AttendanceInfo;
import com.dormenix.classface.bean.ClassBlogInfo;
import com.dormenix.classface.bean.ClassNoticeInfo;
import com.dormenix.classface.bean.ClassTaskInfo;
import com.dormenix.classface.bean.LeaveApplyInfo;
import com.dormenix.classface.dao.AdPlan;
import com.dormenix.classface.dao.Advertisement;
import com.dormenix.classface.dao.AttendanceData;
import com.dormenix.classface.dao.ClassBlog;
import com.dormenix.classface.dao.ClassNotice;
import com.dormenix.classface.dao.ClassTaskData;
import com.dormenix.classface.dao.ClassType;
import com.dormenix.classface.dao.CookBook;
import com.dormenix.classface.dao.DeviceData;
import com.dormenix.classface.dao.Feature;
import com.dormenix.classface.dao.FinishedData;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.Notice;
import com.dormenix.classface.dao.Person;
import com.dormenix.classface.dao.TeacherData;
import com.dormenix.classface.dao.UnFinishedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Ads with today's plans, class types, device data, the page caches and clearAllDb through DatabaseImpl.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseImplCacheTest {
    private Database db;

    @Before
    public void setUp() {
        // getInstance returns one shared object; init runs again for each test's new application.
        db = DatabaseImpl.getInstance();
        db.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Date string offset days from now, so day(-1) is yesterday and day(1) tomorrow; the L suffix
     * keeps offset × 86400000 in long arithmetic, and Locale.US keeps the digits ASCII.
     */
    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /**
     * Inserts a plan linking an ad id to begin and end dates in day() format.
     */
    private void plan(String id, String adId, String begin, String end) {
        AdPlan plan = new AdPlan();
        plan.setId(id);
        plan.setAdId(adId);
        plan.setBeginTime(begin);
        plan.setEndTime(end);
        db.insertAdPlan(plan);
    }

    @Test
    public void todayAdsJoinPlansAndSkipMissingFiles() {
        db.insertAd(new Advertisement("a1", "早餐", "/ad/a1.png", "http://ad/a1"));
        db.insertAd(new Advertisement("a2", "未下载", "", "http://ad/a2"));
        db.insertAd(new Advertisement("a3", "无计划", "/ad/a3.png", "http://ad/a3"));
        db.insertAd(new Advertisement("a4", "过期", "/ad/a4.png", "http://ad/a4"));
        // a1 runs from yesterday to tomorrow, a2's plan covers today but its path is empty, a3 has
        // no plan, and a4's plan ended yesterday.
        plan("p1", "a1", day(-1), day(1));
        plan("p2", "a2", day(0), day(0));
        plan("p4", "a4", day(-5), day(-1));

        // Only a1 has both a plan covering today and a file path, so it is the one ad returned.
        List<Advertisement> today = db.queryTodayAd();
        assertEquals(1, today.size());
        assertEquals("a1", today.get(0).getId());
        assertEquals("/ad/a1.png", today.get(0).getPath());
        assertEquals("http://ad/a1", today.get(0).getUrl());

        // queryAllAdId ignores plans and counts all four ads.
        assertEquals(4, db.queryAllAdId().size());
        assertEquals(Arrays.asList("p1", "p2", "p4"), db.queryAllAdPlanId());
        // Inserting a1 again replaces its path instead of adding a row.
        db.insertAd(new Advertisement("a1", "早餐", "/ad/a1b.png", "http://ad/a1"));
        assertEquals("/ad/a1b.png", db.queryAd("a1").getPath());
        db.deleteAd("a3");
        assertNull(db.queryAd("a3"));
        db.deleteAdPlan("p4");
        assertEquals(2, db.queryAllAdPlanId().size());
        // clearAd empties the plan table as well as the ads.
        db.clearAd();
        assertEquals(0, db.queryAllAdId().size());
        assertEquals(0, db.queryAllAdPlanId().size());
    }

    @Test
    public void classTypesUpsertAndClear() {
        db.insertClassType(new ClassType("c1", "小一班", "07:30"));
        // Same id c1 again: the open time becomes 08:00 and c1 is still listed once.
        db.insertClassType(new ClassType("c1", "小一班", "08:00"));
        db.insertClassType(new ClassType("c2", "小二班", ""));
        assertEquals(Arrays.asList("c1", "c2"), db.queryAllClassTypeId());
        assertEquals("08:00", db.queryClassTypeById("c1").getOpenTime());
        db.deleteClassType("c1");
        assertNull(db.queryClassTypeById("c1"));
        db.clearClassType();
        assertTrue(db.queryAllClassTypeId().isEmpty());
    }

    @Test
    public void deviceDataInsertedThenUpdated() {
        // The table starts empty, so no device row comes back.
        assertNull(db.queryDevice());
        db.insertDevice(new DeviceData("c1", "#fff", "s1", "a,b", "小一班", 10, 1, "1234", "07:00-18:00", "07:30"));
        // A second insert for c1 overwrites the first; queryDevice returns the later colour, jump
        // time and password.
        db.insertDevice(new DeviceData("c1", "#000", "s1", "a,b", "小一班", 20, 0, "4321", "07:00-18:00", "07:30"));
        DeviceData device = db.queryDevice();
        assertEquals("#000", device.backgroundColor);
        assertEquals(20, device.jumpTime);
        assertEquals("4321", device.devicePassword);
    }

    @Test
    public void noticeAndCookbookCachesKeepListsAndReplaceById() {
        ClassNoticeInfo.PosterImage image = new ClassNoticeInfo.PosterImage();
        image.imageUrl = "http://img/n1";
        List<ClassNoticeInfo.PosterImage> images = Collections.singletonList(image);
        // The poster image list is stored with the notice and comes back with its URL.
        db.insertNotice(new Notice("n1", "s1", "c1", "放假", "明天放假", 1, "园长", "小一班", "学校", images));
        // Same id n1 with a new title replaces the row, leaving one notice.
        db.insertNotice(new Notice("n1", "s1", "c1", "放假通知", "明天放假", 1, "园长", "小一班", "学校", images));
        db.insertClassNotice(new ClassNotice("cn1", "s1", "c1", "春游", "带水", 1, "王老师", "小一班", "班级", null));
        db.insertCookbook(new CookBook("k1", "s1", "c1", "周一", "米饭"));

        List<Notice> notices = db.queryNotice();
        assertEquals(1, notices.size());
        assertEquals("放假通知", notices.get(0).title);
        assertEquals("http://img/n1", notices.get(0).posterImages.get(0).imageUrl);
        // A class notice inserted with null images reads back null, not an empty list.
        assertNull(db.queryClassNotice().get(0).posterImages);
        assertEquals("米饭", db.queryCookbook().get(0).cookContent);

        db.clearNotice();
        db.clearClassNotice();
        db.clearCookbook();
        assertTrue(db.queryNotice().isEmpty());
        assertTrue(db.queryClassNotice().isEmpty());
        assertTrue(db.queryCookbook().isEmpty());
    }

    @Test
    public void teacherAndAttendanceCachesKeepLists() {
        TeacherData teacher = new TeacherData("t1", "王芳", "王老师", "139", "班主任");
        // onTime, attendanceList and leaveList are set after construction and are checked after
        // the round trip.
        teacher.onTime = "08:00";
        teacher.attendanceList = Arrays.asList("08:01", "17:30");
        LeaveApplyInfo.ResultInfo leave = new LeaveApplyInfo.ResultInfo();
        leave.leaveDays = 0.5f;
        teacher.leaveList = Collections.singletonList(leave);
        db.insertTeacher(teacher);
        TeacherData read = db.queryTeacherData().get(0);
        assertEquals("08:00", read.onTime);
        assertEquals(Arrays.asList("08:01", "17:30"), read.attendanceList);
        assertEquals(0.5f, read.leaveList.get(0).leaveDays, 0.001f);
        db.clearTeacher();
        assertTrue(db.queryTeacherData().isEmpty());

        AttendanceInfo.StudentInfo student = new AttendanceInfo.StudentInfo();
        student.studentName = "小明";
        List<AttendanceInfo.StudentInfo> atSchool = new ArrayList<>(Collections.singletonList(student));
        // Only the at-school list is given; the null lists stay null when read.
        db.insertAttendance(new AttendanceData("c1", "小一班", 30, null, null, atSchool, null, null));
        AttendanceData attendance = db.queryAttendance();
        assertEquals(30, attendance.total);
        assertEquals("小明", attendance.atSchoolList.get(0).studentName);
        assertNull(attendance.leaveApplyList);
        db.clearAttendance();
        // Once cleared, the single attendance query gives null.
        assertNull(db.queryAttendance());
    }

    @Test
    public void blogAndTaskCachesHoldLatest() {
        ClassBlogInfo.PosterImage poster = new ClassBlogInfo.PosterImage();
        poster.imageUrl = "http://img/b1";
        // Blog and task are each read back as one object, with their image lists.
        db.insertClassBlog(new ClassBlog("b1", "c1", "运动会", "王老师", "2024-05-01", Collections.singletonList(poster)));
        ClassTaskInfo.TaskImage taskImage = new ClassTaskInfo.TaskImage();
        taskImage.imageUrl = "http://img/t1";
        db.insertClassTask(new ClassTaskData("k1", "c1", "画画", "画春天", "2024-05-01", "2024-05-03", 3, 30, 1,
                "2024-04-30", "王老师", Collections.singletonList(taskImage)));
        db.insertFinished(new FinishedData("f1", "pa", "小明", "http://img/pa", "完成", "2024-05-02"));
        db.insertUnFinished(new UnFinishedData("小红"));

        assertEquals("http://img/b1", db.queryClassBlog().posterImages.get(0).imageUrl);
        ClassTaskData task = db.queryClassTask();
        assertEquals(30, task.totalNum);
        assertEquals("http://img/t1", task.taskImages.get(0).imageUrl);
        assertEquals("小明", db.queryFinished().get(0).studentName);
        assertEquals("小红", db.queryUnFinished().get(0).studentName);

        db.clearClassBlog();
        db.clearClassTask();
        db.clearFinished();
        db.clearUnFinished();
        // Single-object caches read null when cleared, list caches an empty list.
        assertNull(db.queryClassBlog());
        assertNull(db.queryClassTask());
        assertTrue(db.queryFinished().isEmpty());
        assertTrue(db.queryUnFinished().isEmpty());
    }

    @Test
    public void clearAllDbEmptiesEveryTable() {
        // One row goes into each of eight tables, roster and cache alike, so clearAllDb is checked
        // across both.
        db.insertPerson(new Person("p1", "张三", Person.ROLE_TYPE_PARENT, "tok", "u", null, null, 0, null));
        Feature feature = new Feature();
        feature.setToken("tok");
        db.insertFeature(feature);
        db.insertHistory(new History());
        db.insertAd(new Advertisement("a1", "广告", "/a", "http://a"));
        db.insertDevice(new DeviceData("c1", null, null, null, null, 0, 0, null, null, null));
        db.insertNotice(new Notice("n1", null, null, null, null, 0, null, null, null, null));
        db.insertClassBlog(new ClassBlog("b1", null, null, null, null, null));
        db.insertUnFinished(new UnFinishedData("小红"));

        // Each query below checks a different table.
        db.clearAllDb();
        assertNull(db.queryPersonByPersonId("p1"));
        assertEquals(0, db.queryFeatureCount());
        assertEquals(0, db.queryHistoryCount());
        assertTrue(db.queryAllAdId().isEmpty());
        assertNull(db.queryDevice());
        assertTrue(db.queryNotice().isEmpty());
        assertNull(db.queryClassBlog());
        assertTrue(db.queryUnFinished().isEmpty());
    }
}
