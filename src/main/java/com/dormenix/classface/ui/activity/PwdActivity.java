/*
 * Asks for a password on a themed number keyboard and leaves the screen on its own if nothing is
 * accepted within 30 seconds. Key presses edit the PasswordEditText. Either the confirm key on an
 * 8-character entry or the field's full callback sends the text to PwdPresenter, whose
 * onCheckPasswordResult opens the settings screen or shows a failure toast. A countdown started in
 * init updates the toolbar each second and on completion calls readyGoBack, which chooses
 * recognition or the auth screen from stored flags. EventBus is registered only between onStart
 * and onStop, so a DownLoadResponse redirects to the download screen only while the activity is
 * visible.
 */
package com.dormenix.classface.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.dormenix.classface.R;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.entity.DownLoadResponse;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.presenter.PwdPresenter;
import com.dormenix.classface.ui.activity.view.PwdView;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.parameter.util.LogUtil;
import com.dormenix.widget.numberkey.NumberKeyboardView;
import com.dormenix.widget.password.PasswordEditText;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 输入密码界面
 */
public class PwdActivity extends BaseActivity implements PwdView, NumberKeyboardView.OnNumberKeyboardListener, PasswordEditText.PasswordFullListener {
    private NumberKeyboardView keyboard;
    private PasswordEditText inputPwdEt;
    private PwdPresenter pwdPresenter;
    private TextView toolbarTv;
    /**
     * Holds the countdown subscription, set in onSubscribe, so that onDestroy can cancel it.
     */
    private Disposable disposable;
    /**
     * 30 seconds at one tick per second gives 30 steps; see countDown.
     */
    private static final int PWD_TIMER_DURATION = 30 * 1000;
    private static final int PWD_TIMER_INTERVAL = 1000;

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init() {
        inputPwdEt = (PasswordEditText) findViewById(R.id.edt_pwd);
        toolbarTv = (TextView) findViewById(R.id.toolbar_tv);

        // Exactly one of the three keyboard views in the layout is shown: THEME "2" picks orange,
        // "3" picks green and anything else the default, and the field's background colour follows
        // the same choice.
        if(Constants.THEME.equals("2")){
            keyboard = (NumberKeyboardView) findViewById(R.id.keyboard_orange);
            keyboard.setVisibility(View.VISIBLE);
            findViewById(R.id.keyboard).setVisibility(View.GONE);
            findViewById(R.id.keyboard_green).setVisibility(View.GONE);
            keyboard.setSpecialKeyBackground((getDrawable(R.drawable.selector_key_background_orange)));
            inputPwdEt.setBgColor(getResources().getColor(R.color.theme_color_orange));
        }else if(Constants.THEME.equals("3")){
            keyboard = (NumberKeyboardView) findViewById(R.id.keyboard_green);
            keyboard.setVisibility(View.VISIBLE);
            findViewById(R.id.keyboard_orange).setVisibility(View.GONE);
            findViewById(R.id.keyboard).setVisibility(View.GONE);
            keyboard.setSpecialKeyBackground((getDrawable(R.drawable.selector_key_background_green)));
            inputPwdEt.setBgColor(getResources().getColor(R.color.theme_color_green));
        }else{
            keyboard = (NumberKeyboardView) findViewById(R.id.keyboard);
            keyboard.setVisibility(View.VISIBLE);
            findViewById(R.id.keyboard_orange).setVisibility(View.GONE);
            findViewById(R.id.keyboard_green).setVisibility(View.GONE);
            keyboard.setSpecialKeyBackground((getDrawable(R.drawable.selector_key_background)));
            inputPwdEt.setBgColor(getResources().getColor(R.color.theme_color));
        }



        // Listeners are attached only to the keyboard chosen above, so the hidden ones never
        // report keys.
        keyboard.setOnNumberKeyboardListener(this);
        inputPwdEt.setPasswordFullListener(this);

        pwdPresenter = new PwdPresenter(this);

        countDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the timer, so onComplete and readyGoBack cannot run after the activity
        // is destroyed, for example after a correct password has already moved on to settings.
        Disposable disposable = this.disposable;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            this.disposable = null;
        }
    }

    @Override
    public void onCheckPasswordResult(boolean result) {
        if (result) {
            startActivity(new Intent(this, SettingActivity.class));
            finish();
        } else {
            Toast.makeText(this, getResources().getString(R.string.check_password_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The active flag is not consulted; both outcomes go to recognition and close this screen.
     */
    @Override
    public void onCheckActivateState(boolean active) {
        gotoRecognize();
        finish();
    }

    @OnClick(R.id.toolbar_img)
    public void onClickBackBtn() {
        readyGoBack();
    }

    /**
     * 准备返回
     */
    private void readyGoBack() {

        // Both keys are cast without null checks, so they must already be stored, is_online as a
        // Boolean and authCode as a String; recognition opens only when online and authCode is
        // "1", and every other combination goes to AuthActivity.
        boolean is_online = (boolean) SpUtils.getKey("is_online");
        String authCode = (String) SpUtils.getKey("authCode");
        if (is_online) {
            if (authCode.equals("1")) {
                gotoRecognize();
            } else {
                startActivity(new Intent(this, AuthActivity.class));
            }
        } else {
            startActivity(new Intent(this, AuthActivity.class));
        }
        // Finishing here means the password screen is not left on the back stack, whichever path
        // is taken.
        finish();
    }

    /**
     * 倒计时结束后自动返回
     */
    private void countDown() {
        // Example: 30000 / 1000 + 1 = 31 ticks numbered 0 to 30, the first at once and the last
        // after 30 seconds; interval emits on RxJava's computation scheduler, so observeOn moves
        // the values to the main thread before the toolbar is touched.
        Observable.interval(0, PWD_TIMER_INTERVAL, TimeUnit.MILLISECONDS)
                .take(PWD_TIMER_DURATION / PWD_TIMER_INTERVAL + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // Turns the tick index into seconds left: tick 0 shows 30, and tick 30
                        // shows 0.
                        return PWD_TIMER_DURATION / PWD_TIMER_INTERVAL - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The string resource is a format pattern that receives the seconds left
                        // as a long.
                        String timeStr = String.format(getResources().getString(R.string.input_password_left_time), aLong);
                        toolbarTv.setText(timeStr);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Runs right after the tick that shows 0, about 30 seconds after the start.
                    @Override
                    public void onComplete() {
                        LogUtil.d(PwdActivity.class, "password countDown is finish");
                        readyGoBack();
                    }
                });
    }


    @Override
    public void onNumberKey(int keyCode, String numberStr) {
        // -12: delete key, -11: confirm key
        if (keyCode == -12) {
            inputPwdEt.deletePassword();
        } else if (keyCode == -11) {
            // Confirm sends the password only when it is exactly 8 characters after trimming;
            // shorter or longer input is silently ignored.
            if(inputPwdEt.getText().toString().trim().length() == 8){
                pwdPresenter.checkPassword(inputPwdEt.getText().toString());
            }
        } else {
            // Any other key code is treated as a digit and appends numberStr.
            inputPwdEt.addPassword(numberStr);
        }
    }

    @Override
    public void passwordFull(String password) {
        // Called by the field when it reports itself full, so a complete entry is checked without
        // pressing confirm.
        pwdPresenter.checkPassword(password);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downLoadFaceFeature(DownLoadResponse response) {
        startActivity(new Intent(this, DownLoadActivity.class));
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pwd;
    }

}
