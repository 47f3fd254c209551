/*
 * Lets an operator edit the IoT server address and port, pick one of two preset addresses with
 * radio buttons, open the system Wi-Fi settings, and save. NetPresenter loads the stored values
 * into the fields through readSettingResult, saves them through saveSetting, and reports back in
 * saveSettingResult. A result of 1 clears the local database, the feature map and the MINI folder
 * on a background task, sets needSync, and returns to the settings screen. EventBus is registered
 * in init and unregistered in onDestroy, so a DownLoadResponse can redirect to the download
 * screen.
 */
package com.dormenix.classface.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.OnClick;

import com.dormenix.classface.R;
import com.dormenix.classface.dao.dbmanager.Database;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.entity.DownLoadResponse;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.presenter.NetPresenter;
import com.dormenix.classface.ui.activity.view.NetView;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.utils.FeatureMap;
import com.dormenix.edus.base.utils.ProgressDialogUtils;
import com.dormenix.edus.base.utils.ToastUtils;
import com.dormenix.edus.base.utils.Util;
import com.dormenix.parameter.util.LogUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网络设置
 *
 */
public class NetActivity extends BaseActivity implements NetView {
    private EditText et_http;
    private EditText iotIpEt;
    private EditText iotPortEt;
    private NetPresenter netPresenter;
    private RadioButton rbNet;
    private RadioButton rbCom;
    private LinearLayout llHttp;


    @Override
    public void init() {
        EventBus.getDefault().register(this);
        //动态设置标题
        TextView toolbarTv = (TextView) findViewById(R.id.toolbar_tv);
        String string = getResources().getString(R.string.network_setting_title);
        toolbarTv.setText(string);

        iotIpEt = (EditText) findViewById(R.id.et_ipIot);
        iotPortEt = (EditText) findViewById(R.id.et_iotPort);
        netPresenter = new NetPresenter(this);
        netPresenter.readSetting();

        rbNet = (RadioButton) findViewById(R.id.rbNet);
        rbCom = (RadioButton) findViewById(R.id.rbCom);

        // Checks the radio button matching the stored IoT address before the change listener is
        // attached, so this first check does not overwrite the address field.
        String ip= (String) SpUtils.getKey("iotIp");
        resetConfig(ip);
        RadioGroup radioGroup= (RadioGroup)findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Picking a preset copies its address into the field and syncs the buttons; the
                // port is left as it is, and nothing is saved until submit.
                switch (i){
                    case R.id.rbNet:
                        iotIpEt.setText(SpUtils.IOT_ADDRESS[0]);
                        resetConfig(SpUtils.IOT_ADDRESS[0]);
                        Log.d("netActivity","init rbNet= "+SpUtils.IOT_ADDRESS[0]);
                        break;
                    case R.id.rbCom:
                        iotIpEt.setText(SpUtils.IOT_ADDRESS[1]);
                        resetConfig(SpUtils.IOT_ADDRESS[1]);
                        Log.d("netActivity","init rbCom= "+SpUtils.IOT_ADDRESS[1]);
                        break;
                }
            }
        });
    }

    /**
     * 如果ip不一样 则checkBox显示不同的状态
     * @param ip
     */
    private void resetConfig(String ip){
        // Example: an address equal to IOT_ADDRESS[0] checks rbNet and clears rbCom; an address
        // matching neither preset, such as a custom one, clears both.
        if(ip.equals(SpUtils.IOT_ADDRESS[0])){
            rbNet.setChecked(true);
            rbCom.setChecked(false);
        }else if(ip.equals(SpUtils.IOT_ADDRESS[1])){
            rbCom.setChecked(true);
            rbNet.setChecked(false);
        }else {
            rbCom.setChecked(false);
            rbNet.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.but_submit)
    public void onClickSubmitBtn() {
        String ip = iotIpEt.getText().toString().replace(" ", "").trim();
        String port = iotPortEt.getText().toString().replace(" ", "").trim();
        netPresenter.saveSetting(ip, port);
    }


    @OnClick(R.id.toolbar_img)
    public void onClickBackBtn() {
        // Back goes explicitly to SettingActivity rather than relying on the back stack.
        startActivity(new Intent(this, SettingActivity.class));
        finish();
    }




    @OnClick(R.id.but_wifi)
    public void onClickWifiSettingBtn() {

        // Opens the system Wi-Fi settings screen; the extras ask it to show a button bar with a
        // back label and an empty next label, which only takes effect if the settings app reads
        // them.
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        intent.putExtra("extra_prefs_show_button_bar", true);
        intent.putExtra("extra_prefs_set_back_text", "返回");
        intent.putExtra("extra_prefs_set_next_text", "");
        startActivity(intent);
    }

    @Override
    public void readSettingResult(String ip, String port) {
        iotIpEt.setText(ip);
        iotPortEt.setText(port);
    }

    @Override
    public void saveSettingResult(int result) {
        // Any result other than 1 is ignored here, with no message to the user.
        if (result == 1) {
            ToastUtils.showShortToast(getResources().getString(R.string.save_network_success));
            // The progress dialog stays up until ClearDataTask.onPostExecute hides it.
            ProgressDialogUtils.showProgress(this, "正在清理数据");
            new ClearDataTask().execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downLoadFaceFeature(DownLoadResponse response) {
        startActivity(new Intent(this, DownLoadActivity.class));
        finish();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_net;
    }

    /**
     * Runs the clean-up off the main thread so the dialog stays responsive, then navigates on the
     * main thread in onPostExecute.
     */
    private class ClearDataTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            //清空数据库
            Database database = DatabaseImpl.getInstance();
            LogUtil.i(NetActivity.class, "清空数据库");
            database.clearAllDb();

            //清理featuremap
            LogUtil.i(NetActivity.class, "清空FeatureMap");
            FeatureMap.instance().clear();

            //删除文件夹
            LogUtil.i(NetActivity.class, "清空MINI文件夹");
            Constants.adExist = false;
            Util.deleteFiles(new File(Constants.MINI_PATH));

            SpUtils.saveKey("needSync", 1);

            // Always true; onPostExecute does not look at the value.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            ProgressDialogUtils.hideProgress();
            // The Intent needs the activity as its context; a plain this here would be the task.
            startActivity(new Intent(NetActivity.this,SettingActivity.class));
            finish();

            super.onPostExecute(aBoolean);
        }
    }

}
