/*
 * Schedules the app's alarms through AlarmUtils, finds each one in Robolectric's AlarmManager
 * shadow by its intent action, and fires its PendingIntent so AlarmReceiver runs. The tests then
 * check what reached the platform stub and the History table, using app, platform, db, sent and
 * waitFor inherited from SignInTestBase. Before each test the static mAlarm field of AlarmUtils is
 * cleared and Constants.faceInitSuccess is set true. The first test also checks that daily times
 * are computed on the GMT+8 clock.
 */
package com.dormenix.classface.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.ui.activity.SignInTestBase;
import com.dormenix.classface.utils.AlarmUtils;
import com.dormenix.edus.base.DoorApplication;
import com.dormenix.edus.device.util.AlarmDeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

/**
 * The app's alarms as AlarmUtils sets them, each fired into AlarmReceiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoorApplication.class)
public class AlarmReceiverTest extends SignInTestBase {

    @Before
    public void freshAlarms() {
        // Set by reflection so no test starts with the value an earlier test left in this static
        // field.
        ReflectionHelpers.setStaticField(AlarmUtils.class, "mAlarm", null);
        Constants.faceInitSuccess = true;
    }

    /**
     * Returns the first scheduled alarm whose saved intent has the given action. If none matches
     * it throws an AssertionError that names the action, so a missing schedule fails with a
     * readable message.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm " + action);
    }

    /**
     * Counts received packets whose head code is 118; firing the upgrade alarm must produce
     * exactly one.
     */
    private int upgradeRequests() {
        int n = 0;
        for (JSONObject packet : platform.received()) {
            n += packet.getJSONObject("head").getIntValue("code") == 118 ? 1 : 0;
        }
        return n;
    }

    /**
     * A daily time is the next one on the GMT+8 wall clock whatever the device's zone: here a day
     * behind GMT+8, for a time two minutes past it is tomorrow's (the app's and the device's alarms).
     */
    @Test
    public void dailyTimesAreNextOnTheGmt8ClockInAnyZone() {
        // The default zone is saved here and restored in finally, so later tests keep the real
        // zone.
        TimeZone zone = TimeZone.getDefault();
        // GMT-16:00 is 24 hours behind GMT+8, so the device's date is a whole day behind the GMT+8
        // date.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-16:00"));
        try {
            // Example: at 10:05 on the GMT+8 clock this is "10:03". Its next occurrence is
            // tomorrow at 10:03, so the scheduled time must be later than now.
            String passed = DateTimeFormatter.ofPattern("HH:mm").format(ZonedDateTime.now(ZoneId.of("GMT+8")).minusMinutes(2));
            long now = System.currentTimeMillis();
            assertTrue(AlarmUtils.getInstance().getScheduleTime(passed) > now);
            assertTrue(AlarmDeviceUtils.getInstance().getScheduleTime(passed) > now);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void heartbeatDailySyncAndUpgradeRequestGoOut() throws Exception {
        AlarmUtils.getInstance().updateSchoolConfig();
        ShadowAlarmManager.ScheduledAlarm alive = alarm(AlarmUtils.RECEIVE_ACTION_REQUEST_ALIVE);
        // 15 minutes is 15 × 60 × 1000 = 900000 ms.
        assertEquals(15 * 60 * 1000L, alive.interval);
        // send() fires the PendingIntent and delivers the broadcast to AlarmReceiver.
        alive.operation.send();
        waitFor(() -> sent("/edus/client/device/aliveStatus").size() == 1);

        ShadowAlarmManager.ScheduledAlarm update = alarm(AlarmUtils.RECEIVE_ACTION_REQUEST_UPDATE);
        assertEquals(AlarmManager.INTERVAL_DAY, update.interval);
        update.operation.send();
        waitFor(() -> sent("/edus/client/student/syncPersonData").size() == 1);

        ShadowAlarmManager.ScheduledAlarm upgrade = alarm(AlarmUtils.RECEIVE_ACTION_REQUEST_UPGRADE);
        assertEquals(AlarmManager.INTERVAL_DAY, upgrade.interval);
        upgrade.operation.send();
        waitFor(() -> upgradeRequests() == 1);
    }

    @Test
    public void unsentSignInsAreSentAgainEveryMinuteUpToTheRetryLimit() throws Exception {
        // With a limit of 3, U2 is already at the limit and U3 is marked answered, so only U1
        // qualifies.
        Constants.RETRY_COUNT_MAX = 3;
        History unsent = history("U1", 0);
        history("U2", 3);
        History answered = history("U3", 0);
        answered.setIsUpdate(History.IS_UPDATE);
        db.updateHistory(answered);

        AlarmUtils.getInstance().uploadData();
        ShadowAlarmManager.ScheduledAlarm upload = alarm(AlarmUtils.RECEIVE_ACTION_REQUEST_UPLOADDATA);
        assertEquals(60_000L, upload.interval);
        upload.operation.send();
        // only the unanswered row under the limit goes out; the platform's answer marks it sent
        waitFor(() -> db.queryHistoryByUploadId("U1").getIsUpdate() == History.IS_UPDATE);
        assertEquals(1, sent("/edus/client/signIn/faceSign").size());
        assertEquals("U1", sent("/edus/client/signIn/faceSign").get(0).getString("msgId"));
        assertEquals(1, db.queryHistoryByUploadId("U1").getSendCount());
        assertEquals(3, db.queryHistoryByUploadId("U2").getSendCount());

        // offline, each tick still counts a try until the limit
        Constants.isOnline = false;
        unsent.setIsUpdate(History.READY_UPDATE);
        db.updateHistory(unsent);
        // Starting from 1, U1's count rises to 2 and then 3 and stays there. The fourth tick adds
        // nothing, and no new faceSign request goes out while offline.
        for (int i = 0; i < 4; i++) {
            upload.operation.send();
            // Idling the main looper lets each tick's work finish before the next tick fires.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(3, db.queryHistoryByUploadId("U1").getSendCount());
        assertEquals(1, sent("/edus/client/signIn/faceSign").size());
    }

    /**
     * Inserts a History row with READY_UPDATE status and the given uploadId and sendCount. The
     * returned object lets a test change the row and write it back with updateHistory.
     */
    private History history(String uploadId, int sendCount) {
        History history = new History();
        history.setName("张三");
        history.setPersonId("S1");
        history.setRoleTypeId("3");
        history.setUploadId(uploadId);
        history.setTakePath("/none.jpg");
        history.setIsUpdate(History.READY_UPDATE);
        history.setSendCount(sendCount);
        db.insertHistory(history);
        return history;
    }
}
