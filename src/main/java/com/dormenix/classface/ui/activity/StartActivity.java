/*
 * Runs the launch screen: it shows a loading GIF, starts a login request, and then chains device
 * and school lookups through three LiveData observers before opening MainActivity. A login result
 * code of 1 triggers a device query keyed by the serial from getSN. A usable device result is
 * written to SPUtils and to static Constants fields, and a non-null school result ends the chain
 * by opening MainActivity and finishing this screen. Each request is issued only from the previous
 * observer, so the order is always login, device, school.
 */
package com.dormenix.classface.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.dormenix.classface.R;
import com.dormenix.classface.bean.DeviceInfo;
import com.dormenix.classface.bean.LoginInfo;
import com.dormenix.classface.bean.SchoolInfo;
import com.dormenix.classface.databinding.ActivityStartBinding;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.model.StartModel;
import com.dormenix.classface.viewModel.StartViewModel;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.utils.SPUtils;
import me.goldze.mvvmhabit.utils.StringUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

public class StartActivity extends BaseActivity<ActivityStartBinding, StartViewModel> {

    /**
     * Asked for together by requestPermissions; READ_PHONE_STATE is also the permission getSN
     * checks before calling Build.getSerial.
     */
    private static final String[] permissionsGroup = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };


    Animation mRotateAnimation;

    public void requestPermissions() {
        // requestEach emits one Permission for each requested entry, so the consumer runs once for
        // each of the three; a denied one only reaches the empty branches below.
        new RxPermissions(this).requestEach(permissionsGroup)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (!permission.granted) {
                            if (permission.shouldShowRequestPermissionRationale) {
                                //申请权限说明

                            } else {
                                //禁止申请权限，设置界面进行拒绝授权
                            }
                        }
                    }
                });
    }

    /**
     * Returns the first serial that is neither empty nor Build.UNKNOWN, trying Build.SERIAL, then
     * the ro.serialno system property, then Build.getSerial on Android O and later. Returns ""
     * when READ_PHONE_STATE is not granted at that last step or when the reflective step throws.
     * If no source gives a usable value, the last value read is returned, which may be "" or
     * "unknown".
     */
    public String getSN() {

        String sn = "";
        // A null Build.SERIAL makes equals throw; the empty catch swallows it so the reflective
        // lookup still runs.
        try {
            // 方法1
            String hard_serial = android.os.Build.SERIAL;
            if (!hard_serial.equals("") && !hard_serial.equals(Build.UNKNOWN)) {
                return hard_serial;
            }
        } catch (Exception e) {

        }

        try {
            // 方法2
            Class<?> c = Class.forName("android.os.SystemProperties");
            // SystemProperties is reached by reflection; get is static, so the receiver passed to
            // invoke is ignored.
            Method get = c.getMethod("get", String.class);

            String hard_serial = (String) get.invoke(c, "ro.serialno");
            if (hard_serial.equals("") || hard_serial.equals(Build.UNKNOWN)) {

                // 方法3
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (ActivityCompat.checkSelfPermission(StartActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return "";
                    }
                    hard_serial = Build.getSerial();
                    if (hard_serial.equals("") || hard_serial.equals(Build.UNKNOWN)) {


                    } else {
                        return hard_serial;
                    }
                }
            } else {
                return hard_serial;
            }
            // Reached only when every source gave an empty or unknown value, so that value is what
            // the caller receives.
            sn = hard_serial;

        } catch (Exception e) {


        }

        return sn;
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_start;
    }

    @Override
    public int initVariableId() {
        return 3;
    }

    @Override
    public void initData() {
        super.initData();


        Glide.with(this).asGif().load(R.mipmap.load).into(binding.ivLoad);


        // Starts the chain; the login observer registered in initViewObservable handles the reply.
        viewModel.ajaxLogin();

    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();

        viewModel.deviceConfigLiveData.observe(this, new Observer<DeviceInfo>() {
            @Override
            public void onChanged(@Nullable DeviceInfo it) {
                if (it != null) {
                    String schoolId = it.getResData().schoolId;
                    // An empty schoolId is treated as an unregistered device: nothing is stored, a
                    // long toast asks for the device to be added, and the chain stops here.
                    if (StringUtils.isEmpty(schoolId)) {
                        ToastUtils.showLong("您的设备暂未添加，请添加后重试！");
                    } else {
                        // Saved to SPUtils so the ids persist, and copied into static Constants
                        // fields shared across the process.
                        SPUtils.getInstance().put("schoolId", schoolId);
                        SPUtils.getInstance().put("classId", it.getResData().classId);

                        Constants.SCHOOL_ID = schoolId;
                        Constants.CLASS_ID = it.getResData().classId;
                        Constants.CLASS_NAME = it.getResData().className;
                        Constants.WEB_VALUE = it.getResData().webValue;

                        // jumpTime is in seconds. For example, 30 gives 30000 ms, which replaces
                        // PLAY_TIME only if it is larger, so this step never lowers the current
                        // value.
                        int playTime = it.getResData().jumpTime * 1000;

                        if (playTime > Constants.PLAY_TIME) {
                            Constants.PLAY_TIME = playTime;
                        }

                        Constants.THEME = it.getResData().backgroundColor;

                        // The school lookup is issued only after the device fields above are
                        // stored.
                        viewModel.querySchoolById();
                    }

                }
            }
        });


        viewModel.schoolLiveData.observe(this, new Observer<SchoolInfo>() {
            @Override
            public void onChanged(@Nullable SchoolInfo it) {
                // A null school result leaves the loading screen in place.
                if (it != null) {
                    Constants.SCHOOL = it.getResData().name;
                    startActivity(MainActivity.class);
                    finish();

                }
            }
        });


        viewModel.loginLiveData.observe(this, new Observer<LoginInfo>() {
            @Override
            public void onChanged(@Nullable LoginInfo it) {
                // Any result code other than 1 stops here and the device query is never made.
                if (it.getResCode() == 1) {
                    String sn = getSN();
                    // getSN() can return "unknown", so that value and "" are both kept out of
                    // storage.
                    // As in AuthActivity, a serial that is empty or "unknown" falls back to
                    // "test01".
                    if (!StringUtils.isEmpty(sn) && !sn.equals("unknown")) {
                        SPUtils.getInstance().put("sn", sn);
                    } else {
                        sn = "test01";
                    }
                    viewModel.queryDeviceInfo(sn);

                    // The serial shown on screen is the same one sent with the device query,
                    // fallback included.
                    binding.tvSn.setText(sn);
                }
            }
        });

    }

    @Override
    public StartViewModel initViewModel() {
        return new StartViewModel(getApplication(), new StartModel());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the rotate animation and clears the field, but only if one was assigned.
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
            mRotateAnimation = null;
        }
    }
}
