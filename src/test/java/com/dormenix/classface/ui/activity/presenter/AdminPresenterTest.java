/*
 * Drives the three admin presenters against the preference store, which is reset before each test:
 * the PIN gate wired to a keyboard and password field, the password-change presenter with its
 * result codes, and the network presenter read and saved through its view. Each view callback
 * appends to a list, and the assertions compare those lists in call order. The tests rely on
 * SpUtils.initValue restoring the default values, so every test starts from the PIN 12344321
 * whatever an earlier test stored.
 */
package com.dormenix.classface.ui.activity.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dormenix.classface.ui.activity.view.NetView;
import com.dormenix.classface.ui.activity.view.PwdSettingView;
import com.dormenix.classface.ui.activity.view.PwdView;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.DoorApplication;
import com.dormenix.widget.numberkey.NumberKeyboardView;
import com.dormenix.widget.password.PasswordEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The PIN gate, the password change and the network setting through their presenters, with the
 * number keyboard and the password field the gate screen joins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoorApplication.class)
public class AdminPresenterTest {
    /**
     * Each gate check result in call order; the assertions read it by index.
     */
    private final List<Boolean> pinResults = new ArrayList<>();
    /**
     * Result codes from the password and network views in call order; the password test reads
     * index 5 after its sixth call.
     */
    private final List<Integer> codes = new ArrayList<>();

    /**
     * Only the check result is recorded; the activation callback stays empty, and no test here
     * asserts on it.
     */
    private final PwdView pwdView = new PwdView() {
        @Override
        public void onCheckPasswordResult(boolean isCheckOK) {
            pinResults.add(isCheckOK);
        }

        @Override
        public void onCheckActivateState(boolean isActivate) {
        }
    };

    @Before
    public void setUp() {
        // Binds the preference store to the Robolectric application, then resets every key to its
        // default value so each test starts from the stock PIN.
        SpUtils.init(RuntimeEnvironment.getApplication(), true);
        SpUtils.initValue();
    }

    /** Job 21: the PIN typed on the keyboard is checked once the eighth digit is in. */
    @Test
    public void pinGateChecksTheEightDigitsTypedOnTheKeyboard() {
        PwdPresenter presenter = new PwdPresenter(pwdView);
        PasswordEditText field = new PasswordEditText(RuntimeEnvironment.getApplication());
        NumberKeyboardView keyboard = new NumberKeyboardView(RuntimeEnvironment.getApplication());
        // Once the field holds all eight characters, it hands the text to checkPassword, which
        // reports through pwdView; a shorter entry triggers no check.
        field.setPasswordFullListener(presenter::checkPassword);
        // as PwdActivity.onNumberKey joins them
        keyboard.setOnNumberKeyboardListener((keyCode, numberStr) -> {
            // Key code -12 removes the last character, -11 is ignored, and every other key appends
            // its label text.
            if (keyCode == -12) {
                field.deletePassword();
            } else if (keyCode != -11) {
                field.addPassword(numberStr);
            }
        });

        // Seven digits leave the field one short, so no check runs; the eighth digit, 9, completes
        // 12344329, which is refused.
        type(keyboard, "1234432");
        assertTrue(pinResults.isEmpty());
        type(keyboard, "9");
        assertEquals(1, pinResults.size());
        assertFalse("wrong PIN refused", pinResults.get(0));

        // The delete key is found by its label; removing the 9 and typing 1 gives 12344321, the
        // default PIN, which the second check accepts.
        key(keyboard, "删除").performClick();
        type(keyboard, "1");
        assertEquals("12344321", field.getText().toString());
        assertTrue("default PIN opens settings", pinResults.get(1));

        // The field is already full, so the ninth digit is dropped and the text is unchanged.
        type(keyboard, "5");
        assertEquals("no ninth digit", "12344321", field.getText().toString());
    }

    @Test
    public void emptyPinIsRefused() {
        PwdPresenter presenter = new PwdPresenter(pwdView);
        // Empty and null are both checked without an exception, and each reports false.
        presenter.checkPassword("");
        presenter.checkPassword(null);
        assertEquals(List.of(false, false), pinResults);
    }

    /** Job 23: old PIN, then the new one twice, eight characters. */
    @Test
    public void passwordChange() {
        // The view is cast from a method reference to its single callback, so every result code
        // lands in codes.
        PwdSettingPresenter presenter = new PwdSettingPresenter(RuntimeEnvironment.getApplication(),
                (PwdSettingView) codes::add);
        // Expected codes in order: a wrong old PIN gives 1; a seven- or nine-character entry gives
        // 2, even when only the confirmation is short; two eight-character entries that differ
        // give 3. None of these calls stores anything, so the PIN stays 12344321.
        presenter.changePassword("11111111", "22222222", "22222222");
        presenter.changePassword("12344321", "2222222", "2222222");
        presenter.changePassword("12344321", "222222222", "222222222");
        presenter.changePassword("12344321", "22222222", "2222222");
        presenter.changePassword("12344321", "22222222", "22222223");
        assertEquals(List.of(1, 2, 2, 2, 3), codes);
        assertEquals("12344321", SpUtils.getKey("pwd"));

        // A valid change reports 4 as the sixth code and replaces the stored PIN, so the gate then
        // refuses the old PIN and accepts the new one.
        presenter.changePassword("12344321", "22222222", "22222222");
        assertEquals(4, (int) codes.get(5));
        PwdPresenter gate = new PwdPresenter(pwdView);
        gate.checkPassword("12344321");
        gate.checkPassword("22222222");
        assertEquals(List.of(false, true), pinResults);
    }

    /** Job 24: a new IoT address is stored and handed to the observer that reconnects MQTT. */
    @Test
    public void networkSettingStoresAndAnnouncesANewAddress() {
        List<String> changes = new ArrayList<>();
        // The observer registered with the store formats each notification as ip:port, so the test
        // can see which saves announced a new address.
        SpUtils.addServerAddressObserver((ip, port) -> changes.add(ip + ":" + port));
        // An array lets the anonymous view write back what readSetting reports: slot 0 holds
        // serverAdd and slot 1 holds devNo, which this test passes back as the port.
        String[] read = new String[2];
        NetPresenter presenter = new NetPresenter(new NetView() {
            @Override
            public void saveSettingResult(int isSaveOK) {
                codes.add(isSaveOK);
            }

            @Override
            public void readSettingResult(String serverAdd, String devNo) {
                read[0] = serverAdd;
                read[1] = devNo;
            }
        });
        // Reads the current values so that the first save below repeats them unchanged.
        presenter.readSetting();
        String ip = read[0];
        String port = read[1];

        // Saving the same values gives code 1 without notifying; an empty address or an empty port
        // gives 3 and also no notification.
        presenter.saveSetting(ip, port);
        presenter.saveSetting("", port);
        presenter.saveSetting(ip, "");
        assertTrue("unchanged or empty: no reconnect", changes.isEmpty());

        // The first IOT_ADDRESS entry with port 1885 is a change, so the observer gets one
        // address:1885 entry and the code is 1.
        presenter.saveSetting(SpUtils.IOT_ADDRESS[0], "1885");
        assertEquals(List.of(SpUtils.IOT_ADDRESS[0] + ":1885"), changes);
        assertEquals(List.of(1, 3, 3, 1), codes);
        // Reading back confirms that both values were persisted.
        presenter.readSetting();
        assertEquals(SpUtils.IOT_ADDRESS[0], read[0]);
        assertEquals("1885", read[1]);
    }

    /**
     * Clicks each digit's button in turn, so the keyboard's own listener delivers the key as a tap
     * would.
     */
    private static void type(NumberKeyboardView keyboard, String digits) {
        for (char c : digits.toCharArray()) {
            key(keyboard, String.valueOf(c)).performClick();
        }
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals the label; it
     * returns null when nothing matches, so a wrong label fails at performClick with a
     * NullPointerException.
     */
    private static Button key(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = key(((ViewGroup) view).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
