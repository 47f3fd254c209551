/*
 * Exercises PickMultiPopupWindow for each setting id. Edit fields are filled and saved through the
 * real save button, pickers are checked for their ranges, and results are read back from SpUtils
 * or the latest toast. Each window is built fresh for its setting, and the store is reset before
 * each test, so the face threshold starts at 85.
 */
package com.dormenix.classface.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dormenix.classface.R;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.DoorApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 25: the threshold screen's pickers, their ranges and what they store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoorApplication.class)
public class PickMultiPopupWindowTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Resets every key to its default so that values stored by one test do not carry into the
        // next.
        SpUtils.init(app, true);
        SpUtils.initValue();
    }

    /** Typed values: stored inside the range, refused with a toast outside it. */
    @Test
    public void editedThresholdsKeepToTheirRanges() {
        // The face threshold: 0 is refused, 100.5 is refused and leaves 85, and 100 is stored, so
        // the accepted range is above 0 up to 100 inclusive.
        assertEquals(85f, (float) SpUtils.getKey("threshold"), 0f);
        edit(R.id.setting_face_contrast_threshold, "0");
        assertEquals("人脸比对阈值须大于0", ShadowToast.getTextOfLatestToast());
        edit(R.id.setting_face_contrast_threshold, "100.5");
        assertEquals(85f, (float) SpUtils.getKey("threshold"), 0f);
        edit(R.id.setting_face_contrast_threshold, "100");
        assertEquals(100f, (float) SpUtils.getKey("threshold"), 0f);

        // The liveness threshold: 3.5 is refused with a toast, and 0.5 is stored under livebody.
        edit(R.id.setting_silent_recognition_threshold, "3.5");
        assertEquals("活体检测阈值不能大于3", ShadowToast.getTextOfLatestToast());
        edit(R.id.setting_silent_recognition_threshold, "0.5");
        assertEquals(0.5f, (float) SpUtils.getKey("livebody"), 0f);

        // The smallest face must lie within 64 to 480; 63 and 481 each raise their own toast.
        edit(R.id.setting_smallest_face_threshold, "63");
        assertEquals("最小人脸不能小于64", ShadowToast.getTextOfLatestToast());
        edit(R.id.setting_smallest_face_threshold, "481");
        assertEquals("最大人脸不能大于480", ShadowToast.getTextOfLatestToast());

        // The temperature offset accepts a negative value; empty input is refused with a toast.
        edit(R.id.setting_temperature_recompense, "-1.5");
        assertEquals(-1.5f, (float) SpUtils.getKey("temperature_recompense"), 0f);
        edit(R.id.setting_temperature_recompense, "");
        assertEquals("输入字符不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** A lone decimal point is refused with a toast instead of crashing the save. */
    @Test
    public void loneDecimalPointIsRefused() {
        // A lone point is not a number, so the save shows a toast and keeps the stored 85.
        edit(R.id.setting_face_contrast_threshold, ".");
        assertEquals("请正确填写信息", ShadowToast.getTextOfLatestToast());
        assertEquals(85f, (float) SpUtils.getKey("threshold"), 0f);
    }

    /** The temperature field takes only -2.0..2.0 with one decimal while typing. */
    @Test
    public void temperatureFieldFiltersKeystrokes() {
        PickMultiPopupWindow window = new PickMultiPopupWindow(app, R.id.setting_temperature_recompense);
        EditText text = window.getContentView().findViewById(R.id.edit_text);
        // append lets the input filter see each keystroke: 2 is kept, 5 would make 25 and is
        // dropped, the point and 0 are kept, and 1 would add a second decimal and is dropped,
        // leaving 2.0.
        text.setText("");
        text.append("2");
        text.append("5");
        text.append(".");
        text.append("0");
        text.append("1");
        assertEquals("2.0", text.getText().toString());
    }

    /** Pickers: 1..60 s door, 1..15 days of logs, 1..60 camera idle and screen saver, every 1..7 days at 0..23 h. */
    @Test
    public void pickerRangesAndStoredValues() {
        // Most settings use the single picker; the plan task uses a first and a second picker.
        assertRange(R.id.setting_open_the_door_time, R.id.number_single, 1, 60);
        assertRange(R.id.setting_log_reservation_time, R.id.number_single, 1, 15);
        assertRange(R.id.setting_camera_idle_time, R.id.number_single, 1, 60);
        assertRange(R.id.setting_entering_the_screen_time, R.id.number_single, 1, 60);
        assertRange(R.id.setting_plan_task, R.id.number_first, 1, 7);
        assertRange(R.id.setting_plan_task, R.id.number_second, 0, 23);

        // The door picker stores opentime as a string, matching how the recognition tests write it
        // with saveKey.
        PickMultiPopupWindow door = new PickMultiPopupWindow(app, R.id.setting_open_the_door_time);
        ((NumberPicker) door.getContentView().findViewById(R.id.number_single)).setValue(12);
        door.getContentView().findViewById(R.id.bt_save).performClick();
        assertEquals("opentime is kept as a string", "12", SpUtils.getKey("opentime"));

        // The plan task saves the first picker as week and the second as hour, both as integers.
        PickMultiPopupWindow plan = new PickMultiPopupWindow(app, R.id.setting_plan_task);
        View content = plan.getContentView();
        ((NumberPicker) content.findViewById(R.id.number_first)).setValue(3);
        ((NumberPicker) content.findViewById(R.id.number_second)).setValue(4);
        content.findViewById(R.id.bt_save).performClick();
        assertEquals(3, (int) SpUtils.getKey("week"));
        assertEquals(4, (int) SpUtils.getKey("hour"));
    }

    /**
     * Builds a window for the setting, types the value into its edit field and clicks save; the
     * caller reads the outcome from the store or the toast.
     */
    private void edit(int type, String value) {
        PickMultiPopupWindow window = new PickMultiPopupWindow(app, type);
        EditText text = window.getContentView().findViewById(R.id.edit_text);
        text.setText(value);
        window.getContentView().findViewById(R.id.bt_save).performClick();
    }

    /**
     * Builds a fresh window for each check, so one setting's range cannot affect another's.
     */
    private void assertRange(int type, int pickerId, int min, int max) {
        NumberPicker picker = new PickMultiPopupWindow(app, type).getContentView().findViewById(pickerId);
        assertEquals(min, picker.getMinValue());
        assertEquals(max, picker.getMaxValue());
    }
}
