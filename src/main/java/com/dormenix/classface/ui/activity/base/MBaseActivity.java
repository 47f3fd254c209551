/*
 * Base activity for full-screen, always-on screens, with the same lifecycle as BaseActivity.
 * onCreate inflates getLayoutId, binds views, hides the keyboard, keeps the screen on, calls init
 * and applies the skin from Constants.THEME. It then hides the navigation bar at once instead of
 * waiting for onResume. Lifecycle callbacks log the class name, onDestroy releases the bindings
 * and the skin registration, and the back key is swallowed. gotoRecognize picks the recognition
 * screen from a stored setting and Constants.adExist.
 */
package com.dormenix.classface.ui.activity.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.ui.activity.MainActivity;
import com.dormenix.classface.ui.activity.RecognizeAdActivity;
import com.dormenix.classface.ui.activity.RecognizeTemperatureActivity;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.utils.InputMethodLeakUtils;
import com.dormenix.parameter.util.LogUtil;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.zhy.changeskin.SkinManager;

/**
 * @describe 基类Activity
 */

public abstract class MBaseActivity extends RxAppCompatActivity {
  /**
   * Created in onCreate and unbound in onDestroy without a null check, so onCreate must have
   * completed the bind step.
   */
  protected Unbinder bind;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String simpleName = this.getClass().getSimpleName();
    LogUtil.d(MBaseActivity.class, "onCreate:" + simpleName);
    setContentView(getLayoutId());
    // Must come after setContentView, since ButterKnife searches the inflated layout.
    bind = ButterKnife.bind(this);
    Window window = getWindow();
    // 隐藏软键盘，保持屏幕常亮
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Subclass setup runs with views bound and before the skin is applied.
    init();
    //加载皮肤
    SkinManager.getInstance().register(this);
    // "2" maps to orange, "3" to green, and anything else to the empty skin name.
    if (Constants.THEME.equals("2")) {
      SkinManager.getInstance().changeSkin("orange");
    } else if (Constants.THEME.equals("3")) {
      SkinManager.getInstance().changeSkin("green");
    } else {
      SkinManager.getInstance().changeSkin("");
    }
    // Hides the bars during creation as well as on each resume.
    hideBottomUIMenu();
  }

  @CallSuper
  @Override
  protected void onStart() {
    String simpleName = this.getClass().getSimpleName();
    LogUtil.d(MBaseActivity.class, "onStart:" + simpleName);
    super.onStart();
  }

  @Override
  protected void onResume() {
    String simpleName = this.getClass().getSimpleName();
    LogUtil.d(MBaseActivity.class, "onResume:" + simpleName);
    super.onResume();
    hideBottomUIMenu();
  }

  @Override
  protected void onPause() {
    String simpleName = this.getClass().getSimpleName();
    LogUtil.d(MBaseActivity.class, "onPause:" + simpleName);
    super.onPause();
  }

  @Override
  protected void onStop() {
    String simpleName = this.getClass().getSimpleName();
    LogUtil.d(MBaseActivity.class, "onStop:" + simpleName);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // Unbinding before super.onDestroy; a second unbind of a generated binder throws.
    bind.unbind();
    InputMethodLeakUtils.fixFocusedViewLeak(getApplication());
    String simpleName = this.getClass().getSimpleName();
    LogUtil.d(MBaseActivity.class, "onDestroy:" + simpleName);
    super.onDestroy();

    SkinManager.getInstance().unregister(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back presses are consumed, so this screen never closes through the back key.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      //不允许返回
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  //隐藏虚拟按键
  @SuppressLint("ObsoleteSdkInt")
  protected void hideBottomUIMenu() {
    //隐藏虚拟按键，并且全屏
    if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
      View v = getWindow().getDecorView();
      // On API 12 to 18 the status bar is hidden along with the navigation bar; on API 11 and
      // below nothing is changed.
      v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    } else if (Build.VERSION.SDK_INT >= 19) {
      //for new api versions.
      Window window = getWindow();
      WindowManager.LayoutParams params = window.getAttributes();
      // API 19 and up set immersive mode and a hidden navigation bar through the window's
      // attributes.
      params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      window.setAttributes(params);
    }
  }

  protected void gotoRecognize() {
    // Requires "setting_temperature" to hold a Boolean, since the value is cast and unboxed. True
    // goes to the temperature screen, otherwise the ad screen if Constants.adExist, else
    // MainActivity.
    if ((Boolean) SpUtils.getKey("setting_temperature")) {
      startActivity(new Intent(this, RecognizeTemperatureActivity.class));
    } else {
      if (Constants.adExist) {
        startActivity(new Intent(this, RecognizeAdActivity.class));
      } else {
        startActivity(new Intent(this, MainActivity.class));
      }
    }
  }

  public abstract void init();

  /**
   * Read before views are bound, so the layout id must not depend on views.
   */
  public abstract int getLayoutId();
}
