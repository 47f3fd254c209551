/*
 * Covers the screens around face recognition, with the database, platform and helpers from
 * SignInTestBase. Ads are inserted into the database or served by the platform, and the ad screen
 * must play only today's ads. The idle HomeActivity must react to the infrared broadcast and to a
 * syncPersonData message. DownLoadActivity must then sync people, enrol a face and report the
 * version. Results are read from the started activities, the views, the database, the preferences
 * and the platform's log of sent requests.
 */
package com.dormenix.classface.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dormenix.classface.R;
import com.dormenix.classface.dao.AdPlan;
import com.dormenix.classface.dao.Advertisement;
import com.dormenix.classface.dao.Student;
import com.dormenix.classface.dao.StudentParent;
import com.dormenix.classface.dao.Teacher;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.mqtt.UploadDataUtils;
import com.dormenix.classface.ui.widget.Banner;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.DoorApplication;
import com.dormenix.classface.utils.LicensedEngine;
import com.dormenix.edus.base.utils.FeatureMap;
import com.dormenix.edus.base.utils.Util;
import com.mv.nfe.FacePictures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The screens around recognition: the ad screen, the idle screen after a camera failure, and the
 * face-data sync screen a syncPersonData from the platform opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoorApplication.class)
public class RecognitionScreensTest extends SignInTestBase {

    /**
     * Inserts an Advertisement and an AdPlan with id plan plus the ad id, whose begin and end
     * times are ISO dates from LocalDate.toString().
     */
    private void ad(String id, String path, LocalDate begin, LocalDate end) {
        db.insertAd(new Advertisement(id, "ad" + id, path, "http://ads/" + id));
        AdPlan plan = new AdPlan();
        plan.setId("plan" + id);
        plan.setAdId(id);
        plan.setBeginTime(begin.toString());
        plan.setEndTime(end.toString());
        db.insertAdPlan(plan);
    }

    @Test
    public void adScreenPlaysTodaysAdsAndGivesWayWhenThereAreNone() throws Exception {
        LocalDate today = LocalDate.now();
        // Ad 1 starts today, ad 2 ends today and ad 3 ended yesterday, so only 1 and 2 play, and
        // both ends of a plan count as today.
        ad("1", "/ad/1.jpg", today, today.plusDays(3));
        ad("2", "/ad/2.jpg", today.minusDays(1), today);
        ad("3", "/ad/3.jpg", today.minusDays(5), today.minusDays(1));
        RecognizeAdActivity screen = Robolectric.buildActivity(RecognizeAdActivity.class).setup().get();
        Banner banner = screen.findViewById(R.id.banner);
        // The banner's private data list is read by reflection and polled with waitFor, since it
        // fills after setup returns.
        List<Advertisement> playing = ReflectionHelpers.getField(banner, "data");
        waitFor(() -> playing.size() == 2);
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(playing.get(0).getId(), playing.get(1).getId()));
        assertFalse(screen.isFinishing());

        db.clearAd();
        // adExist is set true before an empty screen is built, so its being false afterwards shows
        // the screen cleared it before handing over to MainActivity.
        Constants.adExist = true;
        RecognizeAdActivity empty = Robolectric.buildActivity(RecognizeAdActivity.class).setup().get();
        waitFor(empty::isFinishing);
        assertFalse(Constants.adExist);
        assertEquals(MainActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adPlansFromThePlatformAreDownloadedAndPlayedToday() throws Exception {
        File pictures = Files.createTempDirectory("ads").toFile();
        Files.write(new File(pictures, "a1.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        int port;
        // Binding port 0 picks a free port; the socket is closed at once so that serveImages can
        // bind the same port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // serveImages returns the base URL the picture is served from, and the plan's media URL is
        // built from it.
        String base = platform.serveImages(pictures, port);
        JSONObject plan = new JSONObject();
        plan.put("id", "plan1");
        plan.put("advertId", "A1");
        plan.put("advertName", "招生");
        plan.put("advertMediaUrl", base + "a1.jpg");
        plan.put("beginTime", LocalDate.now().toString());
        plan.put("endTime", LocalDate.now().plusDays(1).toString());
        JSONObject body = new JSONObject();
        body.put("advertPlanList", new JSONArray(Arrays.asList(plan)));
        // The platform answers this plan query with one plan that runs from today to tomorrow.
        platform.answer("/edus/client/poster/screen/queryPadScreenPlan", body);
        Constants.adExist = false;
        UploadDataUtils.getInstance().queryAd();
        // queryAd works in the background, so the wait is on adExist turning true; the plan's ad
        // must then be stored for today, with its file downloaded.
        waitFor(() -> Constants.adExist);
        List<Advertisement> today = db.queryTodayAd();
        assertEquals(1, today.size());
        assertEquals("招生", today.get(0).getName());
        assertTrue(new File(today.get(0).getPath()).isFile());
    }

    @Test
    public void idleScreenReturnsToRecognitionWhenSomeoneIsThere() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A value of 0 leaves the idle screen open; a value of 1 finishes it and starts
        // MainActivity.
        app.sendBroadcast(new Intent("InfraredService").putExtra("Infrared", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        app.sendBroadcast(new Intent("InfraredService").putExtra("Infrared", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // a screen paused and resumed without being stopped (something briefly covered it) hears the
    // infrared sensor again
    @Test
    public void recognitionScreensHearTheSensorAgainAfterAPause() {
        // Each screen is paused and resumed without a stop, then exactly one InfraredService
        // receiver must be registered: the receiver is back, and not doubled.
        for (Class<? extends Activity> screen : Arrays.asList(RecognizeActivity.class, RecognizeAdActivity.class, RecognizeTemperatureActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            controller.pause().resume();
            assertEquals(screen.getSimpleName(), 1, shadowOf(app).getReceiversForIntent(new Intent("InfraredService")).size());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void thermalScreenShowsASuccessWithTheNameAndItsStars() {
        RecognizeActivity screen = Robolectric.buildActivity(RecognizeActivity.class).setup().get();
        // A success with a name shows that name and makes star 07 visible.
        screen.recognizeSuccess("张三", "张三", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张三", ((TextView) screen.findViewById(R.id.tv_recognize_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_star_07).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void syncPersonDataOpensTheSyncScreenWhichWritesNewRowsDropsStaleOnesAndReportsTheVersion() throws Exception {
        // Marks face setup done and sets all four time keys to 00:00 before the sync runs.
        Constants.faceInitSuccess = true;
        for (String key : new String[]{"sendTimeStart", "sendTimeEnd", "pickTimeStart", "pickTimeEnd"}) {
            SpUtils.saveKey(key, "00:00");
        }
        // rows of people the platform no longer lists
        person("X1", "旧生", "3", "t-x1", null);
        // These person, student, teacher and parent rows name people missing from the list below,
        // so the sync must delete them.
        person("X3", "旧家长", "2", null, null);
        Student old = new Student();
        old.setStudentId("X1");
        old.setStudentName("旧生");
        db.insertStudent(old);
        Teacher oldTeacher = new Teacher();
        oldTeacher.setTeacherId("X2");
        oldTeacher.setTeacherName("旧师");
        db.insertTeacher(oldTeacher);
        StudentParent oldParent = new StudentParent();
        oldParent.setStudentAndParentId("X1P0");
        oldParent.setStudentId("X1");
        oldParent.setParentId("P0");
        db.insertParent(oldParent);
        // the student's face picture, served by the platform, is decoded and enrolled
        File images = Files.createTempDirectory("faces").toFile();
        // A 140 by 170 grey picture is built from FacePictures.face(1, 12) and written as PNG data
        // under the name s1.jpg, the name the image URL uses.
        int[] face = FacePictures.face(1, 12);
        BufferedImage picture = new BufferedImage(140, 170, BufferedImage.TYPE_BYTE_GRAY);
        picture.getRaster().setPixels(0, 0, 140, 170, face);
        ImageIO.write(picture, "png", new File(images, "s1.jpg"));
        // The engine is built before the sync so the face can be enrolled, and it is released once
        // the feature map has been checked.
        new LicensedEngine(app, false);
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String base = platform.serveImages(images, port);

        // Three people: teacher T1 with a phone number, student S1 with an image token, picture
        // URL and access card, and parent P1, whom the student's parentList links.
        JSONObject teacher = entry("T1", "李明", "1", null, null);
        teacher.put("phoneNumber", "13800000001");
        JSONObject student = entry("S1", "张三", "3", "t-s1", base + "s1.jpg");
        student.put("accessCardNumber", "C1");
        student.put("accessCardStatus", 1);
        JSONObject parent = new JSONObject();
        parent.put("parentId", "P1");
        parent.put("relationType", 1);
        student.put("parentList", new JSONArray(Arrays.asList(parent)));
        JSONObject body = new JSONObject();
        body.put("dataVersion", "v9");
        body.put("schoolName", "一小");
        body.put("personList", new JSONArray(Arrays.asList(teacher, student, entry("P1", "张父", "2", null, null))));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A syncPersonData message to this client finishes the idle screen and starts
        // DownLoadActivity.
        platform.send(Constants.CLIENT_ID, "/edus/client/student/syncPersonData", 1, body, null);
        waitFor(home::isFinishing);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DownLoadActivity.class.getName(), opened.getComponent().getClassName());

        // The sync screen is built from the intent HomeActivity started, so it gets whatever that
        // intent carries.
        DownLoadActivity sync = Robolectric.buildActivity(DownLoadActivity.class, opened).setup().get();
        waitFor(sync::isFinishing);
        // 3/3 counts the three people in personList.
        assertEquals("同步进度 3/3", ((TextView) sync.findViewById(R.id.tv_download_progress)).getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());

        assertNotNull(db.queryPersonByPersonId("T1"));
        assertNotNull(db.queryPersonByPersonId("P1"));
        assertNotNull(db.queryTeacherByPhoneNumber("13800000001"));
        assertEquals("张三", db.queryStudentById("S1").getStudentName());
        // The parent row carries the student's name, through the link in the student's parentList.
        assertEquals("张三", db.queryParentByPersonId("P1").get(0).getStudentName());
        assertEquals("C1", db.queryCardByParentId("S1").getCardNumber());
        // The picture is saved under the student's image token and its feature is added to
        // FeatureMap under the same token.
        assertTrue(new File(Util.getLibPath("t-s1", Constants.LIBRARY_PIC)).isFile());
        assertTrue(FeatureMap.instance().getMap().containsKey("t-s1"));
        LicensedEngine.release();
        // stale rows are gone
        assertNull(db.queryPersonByPersonId("X1"));
        assertNull(db.queryPersonByPersonId("X3"));
        assertNull(db.queryStudentById("X1"));
        assertFalse(db.queryAllTeacherId().contains("X2"));
        assertFalse(db.queryAllParentAndParentId().contains("X1P0"));
        // The version and school name from the message are saved, and exactly one checkDataVersion
        // request is sent afterwards.
        assertEquals("v9", SpUtils.getKey("data_version"));
        assertEquals("一小", SpUtils.getKey("school_name"));
        waitFor(() -> sent("/edus/client/device/checkDataVersion").size() == 1);
    }

    /**
     * Builds one personList entry from these five fields; callers add other fields such as phone
     * number, card or parentList.
     */
    private static JSONObject entry(String id, String name, String role, String token, String url) {
        JSONObject person = new JSONObject();
        person.put("personId", id);
        person.put("personName", name);
        person.put("roleTypeId", role);
        person.put("imageToken", token);
        person.put("imageUrl", url);
        return person;
    }
}
