/*
 * Runs StartViewModel's login, device and school requests against the manager server set up by
 * ManagerApiTestBase, and reads each result from the view model's LiveData. The success test
 * chains the calls in the order they depend on each other. The token from login is stored first
 * and then sent as a header on the device query, and the school look-up takes the school id from
 * Constants. The other two tests make login fail, once by a changed password in the data file and
 * once by a stopped server, and check that only the error LiveData gets a value.
 */
package com.dormenix.classface.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dormenix.classface.bean.DeviceInfo;
import com.dormenix.classface.bean.LoginInfo;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.server.ManagerServer;
import com.dormenix.classface.viewModel.StartViewModel;
import com.dormenix.edus.base.utils.SpBaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2: the cloud login and the device and school look-up, as StartViewModel runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartModelTest extends ManagerApiTestBase {

    @Test
    public void loginStoresTokenThenDeviceAndSchoolComeWithHeaders() throws Exception {
        StartViewModel vm = new StartViewModel(app, new StartModel());
        vm.ajaxLogin();
        LoginInfo login = await(vm.loginLiveData);
        assertEquals(1, login.getResCode());
        String mtk = login.getResData().getMtk();
        assertNotNull(mtk);
        // The token is saved under "mtk" in preferences, where later requests read it from.
        assertEquals(mtk, SpBaseUtils.getKey("mtk"));

        vm.queryDeviceInfo("test01");
        DeviceInfo.ResData device = await(vm.deviceConfigLiveData).getResData();
        assertEquals("s1", device.schoolId);
        assertEquals("c1", device.classId);
        assertEquals("一年级一班", device.className);
        assertEquals(30, device.jumpTime);
        // Call 0 is the login, so index 1 is the device query.
        ManagerServer.Call call = server.calls().get(1);
        assertEquals("queryDeviceInfo", call.name);
        assertEquals(mtk, call.headers.getFirst("mtk"));
        assertEquals("sample-class-card", call.headers.getFirst("projectCode"));
        assertEquals("2.3", call.headers.getFirst("version"));

        // querySchoolById takes no argument and reads the static school id, so that id must be set
        // from the device answer first.
        Constants.SCHOOL_ID = device.schoolId;
        vm.querySchoolById();
        assertEquals("示范小学", await(vm.schoolLiveData).getResData().name);
    }

    @Test
    public void refusedLoginPostsCodeAndStoresNoToken() throws Exception {
        // The server reads its data file on each request, so changing the expected password there
        // makes the next login be refused.
        edit("\"password\": \"PASSWORD_PLACEHOLDER\"", "\"password\": \"changed\"");
        StartViewModel vm = new StartViewModel(app, new StartModel());
        vm.ajaxLogin();
        // The server's refusal code arrives as the error value.
        assertEquals("20001", await(vm.loginErrorLiveData));
        assertNull(vm.loginLiveData.getValue());
        // No token was written, so a refused login leaves preferences without one.
        assertNull(SpBaseUtils.getKey("mtk"));
    }

    @Test
    public void unreachableServerReachesTheErrorChannel() throws Exception {
        // With the server stopped first, the request fails to connect. The test checks only that
        // some error value arrives.
        server.stop();
        StartViewModel vm = new StartViewModel(app, new StartModel());
        vm.ajaxLogin();
        assertNotNull(await(vm.loginErrorLiveData));
        assertNull(vm.loginLiveData.getValue());
    }
}
