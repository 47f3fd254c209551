/*
 * Checks the start-up path of AuthPresenter.initEngine. Without a device table the model is
 * refused. With one, the engine initialises, and the face data survives or is wiped depending on
 * the stored model version. Each run returns the first view callback as a string for comparison.
 */
package com.dormenix.classface.ui.activity.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.dormenix.classface.R;
import com.dormenix.classface.dao.Person;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.ui.activity.view.AuthView;
import com.dormenix.classface.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The engine's start-up housekeeping: the model table, then the model-version compare. */
@RunWith(RobolectricTestRunner.class)
public class AuthPresenterTest {
    /**
     * Every AuthView callback in order, prefixed with its kind; progress-dialog calls are not
     * recorded.
     */
    private final List<String> calls = new ArrayList<>();

    private final AuthView view = new AuthView() {
        public void initSuccess() { calls.add("initSuccess"); }
        public void startRecognize() { calls.add("startRecognize"); }
        public void showWIFIFail(String ssid) { calls.add("wifi " + ssid); }
        public void showInitFail(String msg) { calls.add("initFail " + msg); }
        public void showTemperatureFail(String msg) { calls.add("temperatureFail " + msg); }
        public void showLicenceFail(String msg) { calls.add("licenceFail " + msg); }
        public void showProgressDialog(String msg) { }
        public void hideProgressDialog() { }
    };

    /**
     * Starts the engine, then polls for up to 20 seconds, idling the main looper every 10 ms so
     * posted callbacks can run, until the first callback arrives. It returns that callback, or
     * throws IndexOutOfBoundsException if none arrived in time.
     */
    private String initEngine() throws InterruptedException {
        calls.clear();
        new AuthPresenter(view, RuntimeEnvironment.getApplication()).initEngine();
        long end = System.currentTimeMillis() + 20000;
        while (calls.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls.get(0);
    }

    @Test
    public void anUnknownModelIsRefusedAndOnlyAModelVersionChangeWipesTheFaceData() throws Exception {
        assertEquals("initFail 此设备硬件暂不支持", initEngine());

        // A PAD.xml in external storage listing the Robolectric device name is what lets the next
        // run accept the model.
        try (FileOutputStream pad = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "PAD.xml"))) {
            pad.write("<PADS><PAD><TAG>A8</TAG><DEVICE>robolectric</DEVICE></PAD></PADS>".getBytes("UTF-8"));
        }
        Person person = new Person("p1", "张三", Person.ROLE_TYPE_PARENT, "tok", "u", null, null, 0, null);
        DatabaseImpl.getInstance().insertPerson(person);
        // The stored model version equals the app's resource value, so this start keeps authCode
        // and the person row.
        SpUtils.saveKey("model_version", RuntimeEnvironment.getApplication().getString(R.string.model_version));
        SpUtils.saveKey("authCode", "1");
        assertEquals("initSuccess", initEngine());
        assertEquals("1", SpUtils.getKey("authCode"));
        assertEquals("张三", DatabaseImpl.getInstance().queryPersonByImageToken("tok").getPersonName());

        // A different stored version makes the start reset authCode to -1, set needSync to 1 and
        // delete the people, so the token lookup then returns null.
        SpUtils.saveKey("model_version", "0.9");
        SpUtils.saveKey("needSync", 0);
        assertEquals("initSuccess", initEngine());
        assertEquals("-1", SpUtils.getKey("authCode"));
        assertEquals(1, (int) SpUtils.getKey("needSync"));
        assertEquals(null, DatabaseImpl.getInstance().queryPersonByImageToken("tok"));
    }
}
