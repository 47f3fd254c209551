/*
 * Receives MQTT client callbacks and turns them into device state, stored preferences and EventBus
 * events. Connection callbacks update Constants.isOnline and show toasts; going online, or
 * learning the device is not registered, also persists "is_online" and posts a ConnectState. Going
 * online requests any pending student sync, then queries school config and adverts through
 * UploadDataUtils. handleMessage parses a JSON envelope with "head" and "body", filters on the
 * head code, and dispatches on the body type to handlers for face sync data, pad config, sign-in
 * acknowledgements, advert plans and school config. The constructor registers the instance as a
 * server address observer, so address changes trigger an MqttServer reconnect.
 */
package com.dormenix.classface.mqtt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.ConnectState;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.entity.DownLoadResponse;
import com.dormenix.classface.entity.PadConfigChange;
import com.dormenix.classface.entity.SyncResponsePost;
import com.dormenix.classface.mqtt.response.BaseMqttResponse;
import com.dormenix.classface.mqtt.response.PadConfig;
import com.dormenix.classface.mqtt.response.SchoolConfig;
import com.dormenix.classface.mqtt.response.AdvertPlanList;
import com.dormenix.classface.mqtt.response.SyncData;
import com.dormenix.classface.ui.activity.presenter.SyncClassTypePresenter;
import com.dormenix.classface.ui.activity.presenter.AdvertisementPresenter;
import com.dormenix.classface.ui.activity.presenter.SyncDataPresenter;
import com.dormenix.classface.utils.AlarmUtils;
import com.dormenix.classface.utils.FaceEngine;
import com.dormenix.classface.utils.PadValidUtils;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.utils.DateUtils;
import com.dormenix.edus.base.utils.SpBaseUtils;
import com.dormenix.edus.base.utils.ToastUtils;
import com.dormenix.edus.mqtt.MqttServer;
import com.dormenix.edus.mqtt.inter.IMqttCallBack;
import com.dormenix.parameter.util.LogUtil;
import com.dormenix.update.ApkUpdateManager;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * One instance serves as both the MQTT callback and the server address observer, and its context
 * is reused for update handling, advert downloads and reconnects.
 */
public class MqttService implements IMqttCallBack, SpBaseUtils.ServerAddressObserver {

    /**
     * Passed on to ApkUpdateManager, AdvertisementPresenter.init and MqttServer.reConnect.
     */
    private Context context;

    public MqttService(Context context) {
        this.context = context;
        // Registering in the constructor means address changes reach mqttServerAddressChange from
        // the moment the instance exists.
        SpUtils.addServerAddressObserver(this);
    }

    @Override
    public void connectSuccess(IMqttToken asyncActionToken) {

    }

    @Override
    public void connectFail(IMqttToken asyncActionToken, Throwable exception) {
        // Only the in-memory flag changes here; the "is_online" key and ConnectState event are
        // left as they were, unlike in deviceNotRegistered and onLine.
        Constants.isOnline = false;
        ToastUtils.showLongToast("设备连接失败，请检查网络");
    }

    @Override
    public void subscribeSuccess(IMqttToken asyncActionToken) {
        ToastUtils.showLongToast("设备已上线");
    }

    @Override
    public void subscribeFail(IMqttToken asyncActionToken, Throwable exception) {

    }

    @Override
    public void connectionLost(Throwable cause) {
        // Like connectFail, this clears only the in-memory flag and shows a toast.
        Constants.isOnline = false;
        ToastUtils.showLongToast("设备断开连接");
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    @Override
    public void deviceNotRegistered() {
        ToastUtils.showLongToast("设备未注册.....");
        Log.d("设备未注册", "deviceNotRegistered");
        // Persists the offline state and broadcasts it, so subscribers and later reads of
        // "is_online" agree with Constants.isOnline.
        SpUtils.saveKey("is_online", false);
        Constants.isOnline = false;
        ConnectState cs = new ConnectState(false);
        EventBus.getDefault().post(cs);
    }

    @Override
    public void onLine() {
        //设备已上线
        Constants.isOnline = true;
        // The flag is set in memory, persisted and broadcast in that order, so subscribers of
        // ConnectState see Constants.isOnline already true.
        SpUtils.saveKey("is_online", true);
        ConnectState cs = new ConnectState(true);
        EventBus.getDefault().post(cs);
        try {
            // Both casts assume the keys hold Integer values; a missing key unboxes null and
            // throws, and the catch then also skips the school config and advert queries below.
            int needSync = (Integer) SpUtils.getKey("needSync");
            int needSyncIng = (Integer) SpUtils.getKey("needSyncIng");
            // needSyncIng is set to 1 by handleMessage whenever a sync push is deferred, so coming
            // back online retries it; either flag at 1 is enough.
            if (needSync == 1 || needSyncIng == 1){
                //同步学生信息
                UploadDataUtils.getInstance().requestSyncData();
            }
            //请求学校配置和广告
            UploadDataUtils.getInstance().querySchoolConfig();
            UploadDataUtils.getInstance().queryAd();
        } catch (Exception e) {
            e.printStackTrace();
            String exception = e.toString();
            // The failure is only logged, so the MQTT client never sees an exception from this
            // callback.
            LogUtil.i(MqttService.class, "[Mqtt]: IOT连接设备初始化失败：\n exception:" + exception);
        }
    }

    @Override
    public void handleMessage(String msgStr) {
        // Every step sits in one try block: malformed JSON, a missing head or body, or a bad
        // number conversion is logged by the catch at the end instead of propagating.
        try {
            JSONObject msgObj = new JSONObject(msgStr);
            // optJSONObject yields null for a missing head, and the next line then throws, which
            // ends in the catch.
            JSONObject msgHead = msgObj.optJSONObject("head");
            int msgCode = msgHead.optInt("code");
            // The id and version are read but their values are discarded.
            msgHead.optLong("id");
            msgHead.optInt("version");
            // Only codes 999, 118 and 203 are handled; for example a message with code 500 returns
            // here untouched.
            if (msgCode != 999 && msgCode != 118 && msgCode != 203) {
                return;
            }
            JSONObject msgBody = msgObj.optJSONObject("body");
            // Codes 118 and 203 hand the whole message, not just the body, to ApkUpdateManager.
            if (msgCode != 999) {
                //升级或者完成升级提醒
                ApkUpdateManager.handleIotMessage(context, msgObj);
                return;
            }
            // optString returns an empty string for a missing type, which matches no case and
            // falls to the default branch.
            String type = msgBody.optString("type");
            // The data field is itself JSON text, parsed again below by fastjson into a type
            // chosen by the branch.
            String msgData = msgBody.optString("data");
            switch (type) {
                /*
                人脸同步数据
                 */
                case "/edus/client/student/syncPersonData":

                    // Until the face engine is ready the push is dropped without setting
                    // needSyncIng, so it is not retried on the next onLine.
                    if (!Constants.faceInitSuccess) {
                        return;
                    }
                    // During an app install the push is rejected with a UI message and is also not
                    // marked for retry.
                    if (ApkUpdateManager.getIsInStallApp()) {
                        SyncResponsePost srp3 = new SyncResponsePost("程序正在升级中,请稍后！");
                        EventBus.getDefault().post(srp3);
                        LogUtil.i(MqttService.class, "程序正在升级中，暂不处理同步");
                        return;
                    }

                    //如果现在是接送时间，则先不同步数据，同步消息暂停
                    String sendTimeStart = (String) SpUtils.getKey("sendTimeStart");
                    String sendTimeEnd = (String) SpUtils.getKey("sendTimeEnd");
                    String pickTimeStart = (String) SpUtils.getKey("pickTimeStart");
                    String pickTimeEnd = (String) SpUtils.getKey("pickTimeEnd");
                    // Inside the drop-off or pick-up window the sync is deferred by setting
                    // needSyncIng, which onLine checks later.
                    if (DateUtils.isSendAndPickTime(sendTimeStart, sendTimeEnd, pickTimeStart, pickTimeEnd)) {
                        SpUtils.saveKey("needSyncIng", 1);
                        LogUtil.i(MqttService.class, "接送时间收到同步消息，暂不处理");
                        SyncResponsePost srp2 = new SyncResponsePost("接送时间收到同步消息,暂不处理！");
                        EventBus.getDefault().post(srp2);
                        return;
                    }

                    // The anonymous TypeReference subclass keeps the generic argument, so fastjson
                    // builds a SyncData body rather than a plain map.
                    BaseMqttResponse<SyncData> syncDataResponse = JSON.parseObject(msgData,
                            new TypeReference<BaseMqttResponse<SyncData>>() {
                            });
                    // A null response or null body returns silently, without the UI message posted
                    // for other rejections.
                    boolean validResponse = isValidData(syncDataResponse);
                    if (!validResponse) {
                        return;
                    }

                    SyncData syncData = syncDataResponse.getMsgBody();
                    if (syncData == null) {
                        SyncResponsePost srp3 = new SyncResponsePost("同步数据为空！");
                        EventBus.getDefault().post(srp3);
                        return;
                    }
                    // A sync already running defers this one through needSyncIng instead of
                    // replacing its data.
                    if (SyncDataPresenter.getInstance().isSyncDataRunning()) {
                        //正在数据同步，稍后再同步
                        SpUtils.saveKey("needSyncIng", 1);
                        return;
                    }

                    // If the download screen is still alive the push is deferred the same way.
                    if (!Constants.isDownloadActivityDestroy) {
                        SpUtils.saveKey("needSyncIng", 1);
                        return;
                    }
                    // The data must be stored in the presenter before the DownLoadResponse event
                    // is posted, because that event is what starts processing.
                    SyncDataPresenter.getInstance().setSyncData(syncData);
                    //发送消息[START]
                    DownLoadResponse downLoadResponse = new DownLoadResponse();
                    EventBus.getDefault().post(downLoadResponse);
                    break;
                /*
                查询单个设备的配置
                 */
                case "/edus/client/device/syncPadConfig":
                    // msgType decides the outcome: 2 returns at once, 1 applies the settings and
                    // then announces and uploads them, and any other value applies the settings
                    // silently.
                    BaseMqttResponse<PadConfig> deviceResponse = JSON.parseObject(msgData,
                            new TypeReference<BaseMqttResponse<PadConfig>>() {
                            });
                    //PAD主动同步，直接返回
                    if (deviceResponse.getMsgType() == 2) {
                        return;
                    }

                    PadConfig padConfig = deviceResponse.getMsgBody();
                    if (padConfig == null) {
                        return;
                    }
                    String padConfigLogText = padConfig.toString();
                    LogUtil.i(MqttService.class, "[Mqtt]: 更新PAD配置：" + padConfigLogText);
                    //人脸识别阈值
                    if (PadValidUtils.checkFaceComparisonThreshold(padConfig.getFaceComparisonThreshold())) {
                        float threshold = Float.valueOf(padConfig.getFaceComparisonThreshold());
                        SpUtils.saveKey("threshold", threshold);
                    }
                    //活体阈值
                    if (PadValidUtils.checkSilentLiveThreshold(padConfig.getSilentLiveThreshold())) {
                        float liveBody = Float.valueOf(padConfig.getSilentLiveThreshold());
                        SpUtils.saveKey("livebody", liveBody);
                    }
                    //最小人脸像素
                    if (PadValidUtils.checkMiniFace(padConfig.getMinFace())) {
                        int minFaceSize = Integer.valueOf(padConfig.getMinFace());
                        SpUtils.saveKey("minimumFace", minFaceSize);
                        // The minimum face size is applied to the live detector and tracker as
                        // well as saved, so it takes effect without a restart.
                        FaceEngine.getInstance().getFaceDetector().setMinFaceSize(minFaceSize);
                        FaceEngine.getInstance().getFaceTracker().setMinTargetSize(minFaceSize);
                    }
                    //活体检测开关
                    String openLive = padConfig.getSilentLiveSwitch();
                    // Each switch accepts only "0" or "1"; null or any other text leaves the
                    // stored setting unchanged, since TextUtils.equals handles null.
                    if (TextUtils.equals(openLive, "0")) {
                        SpUtils.saveKey("openLive", false);
                    } else if (TextUtils.equals(openLive, "1")) {
                        SpUtils.saveKey("openLive", true);
                    }
                    //压缩图片开关
                    String compressionSwitch = padConfig.getPictureCompressionSwitch();
                    if (TextUtils.equals(compressionSwitch, "0")) {
                        SpUtils.saveKey("openCompressPic", false);
                    } else if (TextUtils.equals(compressionSwitch, "1")) {
                        SpUtils.saveKey("openCompressPic", true);
                    }
                    //检测人脸开关
                    String detectFaceSwitch = padConfig.getDetectFaceSwitch();
                    if (TextUtils.equals(detectFaceSwitch, "0")) {
                        SpUtils.saveKey("openDetectFace", false);
                    } else if (TextUtils.equals(detectFaceSwitch, "1")) {
                        SpUtils.saveKey("openDetectFace", true);
                    }
                    // Only type 1 pushes tell subscribers the config changed and send the device's
                    // own config back.
                    if (deviceResponse.getMsgType() == 1) {
                        //通知配置已变更
                        EventBus.getDefault().post(new PadConfigChange());
                        //把自己的配置上传给云端
                        UploadDataUtils.getInstance().uploadPadConfig();
                    }
                    break;
                // Weather replies are received and ignored.
                case "/edus/client/bigdata/weather/query":
                    //请求天气，暂时不做处理
                    break;
                // Substitute data pushes are received and ignored.
                case "/edus/client/student/syncSubstituteData":
                    //暂时不处理
                    break;
                case "/edus/client/signIn/faceSign":
                    //识别记录上传的响应，标记对应历史记录为已推送
                    BaseMqttResponse signResponseP = JSON.parseObject(msgData,
                            BaseMqttResponse.class);
                    String msgTopic = signResponseP.getMsgTopic();
                    // A missing topic makes equals throw, which ends in the catch; a topic that
                    // differs from the type is ignored.
                    if (msgTopic.equals("/edus/client/signIn/faceSign")) {
                        String uploadId = signResponseP.getRespMsgId();
                        // respMsgId is matched against the upload id stored with the history
                        // record; an unknown id changes nothing.
                        History history = DatabaseImpl.getInstance().queryHistoryByUploadId(uploadId);
                        if (history != null) {
                            //设置已推送
                            history.setIsUpdate(History.IS_UPDATE);
                            DatabaseImpl.getInstance().updateHistory(history);
                            String name = history.getName();
                            LogUtil.d(MqttService.class, "响应上传识别记录成功并删除历史图片，name=" + name);
                        }
                    }
                    break;
                case "/edus/client/poster/screen/queryPadScreenPlan":
                    // 下载广告及其计划
                    BaseMqttResponse<AdvertPlanList> adResponse = JSON.parseObject(msgData,
                            new TypeReference<BaseMqttResponse<AdvertPlanList>>() {
                            });
                    // A push that arrives while an advert download is running is dropped, not
                    // deferred, and a null body is ignored.
                    if (adResponse.getMsgBody() != null && !AdvertisementPresenter.getInstance().isSyncDataRunning()) {
                        // The presenter is initialised, given the plan list and then started, in
                        // that order.
                        AdvertisementPresenter.getInstance().init(context);
                        AdvertisementPresenter.getInstance().setSyncData(adResponse.getMsgBody());
                        AdvertisementPresenter.getInstance().startDownload();
                    }
                    break;
                case "/edus/client/config/querySchoolConfig":
                    /**
                     * 学校设置参数通知单个设备
                     */
                    BaseMqttResponse<SchoolConfig> schoolResponse = JSON.parseObject(msgData,
                            new TypeReference<BaseMqttResponse<SchoolConfig>>() {
                            });

                    // A missing body returns before any key is written, so earlier values remain
                    // in effect.
                    SchoolConfig schoolConfig = schoolResponse.getMsgBody();
                    if (schoolConfig == null) {
                        return;
                    }
                    String schoolConfigLogText = schoolConfig.toString();
                    LogUtil.i(MqttService.class, "[Mqtt]: 更新学校配置：" + schoolConfigLogText);
                    // Each time is saved only if non-empty and accepted by DateUtils.isValidDate,
                    // so the pickup window check in the sync branch always reads the last accepted
                    // values.
                    if (!TextUtils.isEmpty(schoolConfig.getPadOnTime()) && DateUtils.isValidDate(schoolConfig.getPadOnTime())) {
                        SpUtils.saveKey("padOnTime", schoolConfig.getPadOnTime());
                    }
                    if (!TextUtils.isEmpty(schoolConfig.getPadOffTime()) && DateUtils.isValidDate(schoolConfig.getPadOffTime())) {
                        SpUtils.saveKey("padOffTime", schoolConfig.getPadOffTime());
                    }
                    if (!TextUtils.isEmpty(schoolConfig.getPadSyncTime()) && DateUtils.isValidDate(schoolConfig.getPadSyncTime())) {
                        SpUtils.saveKey("padSyncTime", schoolConfig.getPadSyncTime());
                    }
                    if (!TextUtils.isEmpty(schoolConfig.getSendTimeStart()) && DateUtils.isValidDate(schoolConfig.getSendTimeStart())) {
                        SpUtils.saveKey("sendTimeStart", schoolConfig.getSendTimeStart());
                    }
                    if (!TextUtils.isEmpty(schoolConfig.getSendTimeEnd()) && DateUtils.isValidDate(schoolConfig.getSendTimeEnd())) {
                        SpUtils.saveKey("sendTimeEnd", schoolConfig.getSendTimeEnd());
                    }
                    if (!TextUtils.isEmpty(schoolConfig.getPickTimeStart()) && DateUtils.isValidDate(schoolConfig.getPickTimeStart())) {
                        SpUtils.saveKey("pickTimeStart", schoolConfig.getPickTimeStart());
                    }
                    if (!TextUtils.isEmpty(schoolConfig.getPickTimeEnd()) && DateUtils.isValidDate(schoolConfig.getPickTimeEnd())) {
                        SpUtils.saveKey("pickTimeEnd", schoolConfig.getPickTimeEnd());
                    }
                    //语音开关
                    String voiceModel = schoolConfig.getVoiceModel();
                    if (!TextUtils.isEmpty(voiceModel)) {
                        // A non-numeric voice model makes Integer.valueOf throw, and the catch
                        // then skips every later step, including the alarm update.
                        SpUtils.saveKey("openSpeckEngine", Integer.valueOf(voiceModel));
                    }
                    //学校简称
                    if (schoolConfig.getSchoolShortName() != null) {
                        // Only null is skipped here, so an empty short name is still saved.
                        SpUtils.saveKey("school_short_name", schoolConfig.getSchoolShortName());
                    }
                    //开门模式
                    SpUtils.saveKey("mode_open_door", schoolConfig.getGateOpeningModel());

                    //没在分班就可以同步班级数据
                    if (!SyncClassTypePresenter.getInstance().isSyncDataRunning()) {
                        SyncClassTypePresenter.getInstance().init();
                        SyncClassTypePresenter.getInstance().setSyncData(schoolConfig);
                        SyncClassTypePresenter.getInstance().startDownload();
                    }
                    // 发布最新学校配置
                    EventBus.getDefault().post(schoolConfig);
                    //更新学校配置后更新闹钟
                    AlarmUtils.getInstance().updateSchoolConfig();

                    break;
                default:
                    // Unknown types under code 999 also go to the update manager, with the full
                    // message.
                    ApkUpdateManager.handleIotMessage(context, msgObj);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exception = e.toString();
            LogUtil.i(MqttService.class, "[Mqtt]: IOT接受消息失败：\n exception:" + exception);
        }
    }

    /**
     * Accepts a response only when both the response and its body are non-null.
     */
    private boolean isValidData(BaseMqttResponse<SyncData> syncDataResponse) {
        if (syncDataResponse == null || syncDataResponse.getMsgBody() == null) {
            return false;
        }
        return true;
    }

    @Override
    public void mqttServerAddressChange(String oldServerAddress, String newServerAddress) {
        // Both the old and new addresses are passed, so MqttServer can act on the change.
        MqttServer.getInstance().reConnect(context, oldServerAddress, newServerAddress);
    }

}
