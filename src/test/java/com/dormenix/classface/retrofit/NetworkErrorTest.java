/*
 * Checks how NetworkError.error reacts to each kind of failure under Robolectric. A
 * ServerException with code -1 starts AuthActivity with no toast. A refused connection and a 502
 * server error stay silent. A JSON parse failure shows a fixed parse-error toast, and any other
 * server code shows the server's own message.
 */
package com.dormenix.classface.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dormenix.classface.ui.activity.AuthActivity;
import com.dormenix.edus.base.DoorApplication;
import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;

/** Job 20: what NetworkError does with each kind of failure (10005 runs through the home pages' test). */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoorApplication.class)
public class NetworkErrorTest {

    @Test
    public void minusOneReturnsToAuthActivity() {
        NetworkError.error(new ServerException(-1, "需要重新认证"));
        // The redirect is read back as the next activity the application shadow recorded as
        // started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), started.getComponent().getClassName());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void parseErrorAndServerMessagesAreShownNetworkFailuresAreNot() {
        NetworkError.error(new ConnectException("refused"));
        NetworkError.error(new ServerException(502, "服务维护"));
        // Only the latest toast is checked, so both silent cases are asserted before any call that
        // raises a toast.
        assertNull(ShadowToast.getLatestToast());

        NetworkError.error(new JsonParseException("bad json"));
        assertEquals("解析错误，请联系管理员！", ShadowToast.getTextOfLatestToast());

        // For code 20001 the toast is the exception's message text, unchanged.
        NetworkError.error(new ServerException(20001, "账号或密码错误"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
