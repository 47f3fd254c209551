/*
 * Builds MQTT request packets for a face and card sign-in device and publishes them: sign-in
 * successes and failures, liveness failures, upgrade and version reports, data-sync, config and
 * heartbeat queries, log lines and the device's own config. Most senders take a head from
 * PacketUtils.buildRequestHead(), wrap a BaseMqttRequest whose type and Data msgTopic carry the
 * same topic string, and stamp it with the network time and Constants.CLIENT_ID before setting the
 * body. The upgrade, version and log senders instead use a numbered head with a bare body. Each
 * sender ends in push, which publishes only while the MQTT connection and the online flag both
 * hold. Shared state is the lazily created singleton plus the preferences read through SpUtils.
 */
package com.dormenix.classface.mqtt;

import android.text.TextUtils;

import com.dormenix.classface.MyApplication;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.mqtt.request.AddSignIn;
import com.dormenix.classface.mqtt.request.AddSignInFail;
import com.dormenix.classface.mqtt.request.BaseMqttRequest;
import com.dormenix.classface.mqtt.request.BaseMqttRequest.Data;
import com.dormenix.classface.mqtt.request.CheckDataVersion;
import com.dormenix.classface.mqtt.request.LiveFail;
import com.dormenix.classface.mqtt.request.LogMessage;
import com.dormenix.classface.mqtt.request.UpgradeRequest;
import com.dormenix.classface.mqtt.request.VersionMessage;
import com.dormenix.classface.mqtt.response.PadConfig;
import com.dormenix.classface.ui.activity.presenter.SyncDataPresenter;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.utils.DateUtils;
import com.dormenix.edus.base.utils.PackageUtils;
import com.dormenix.edus.base.utils.Util;
import com.dormenix.edus.mqtt.MqttServer;
import com.dormenix.edus.mqtt.protocol.Packet;
import com.dormenix.edus.mqtt.protocol.PacketUtils;
import com.dormenix.parameter.util.LogUtil;

import java.util.List;

public class UploadDataUtils {

  /**
   * Message id shared by every packet from getUpdatePacket and by uploadPadConfig, so all of these
   * go out with the same id.
   */
  public static final String UPDATE_MSGID = "123456";

  private static UploadDataUtils instance;

  private UploadDataUtils() {
  }

  /**
   * Double-checked lock: the outer check skips locking once the instance exists, and the inner
   * check stops two racing threads from each creating one.
   */
  public static UploadDataUtils getInstance() {
    if (null == instance) {
      synchronized (UploadDataUtils.class) {
        if (null == instance) {
          instance = new UploadDataUtils();
        }
      }
    }
    return instance;
  }

  /**
   * Repeat window in milliseconds, 30 000, used by checkRepeatAccess; lastTime is not read by any
   * method shown.
   */
  private long gapTime = 30 * 1000;
  private long lastTime = 0;

  /**
   * 重复打卡过滤,间隔30秒内视为重复
   *
   * @param personId 人员ID
   * @return 是否过滤
   */
  public boolean checkRepeatAccess(String personId) {
    // A person counts as a repeat when any stored history is newer than gapTime. For example, now
    // 1 000 000 and a record at 975 000 give 25 000 < 30 000, so true. An empty list gives false,
    // and a record stamped after now gives a negative gap, which also counts as a repeat.
    List<History> histories = DatabaseImpl.getInstance().queryHistoryByParentId(personId);
    String current = DateUtils.getCurrentNetworkTime();
    long currentStamp = DateUtils.dateToStamp(current);
    for (int j = 0; j < histories.size(); j++) {
      if (currentStamp - histories.get(j).getTimestamp() < gapTime) {
        return true;
      }
    }
    return false;
  }

  /**
   * 上传识别记录
   */
  public void uploadHistory(History history) {
    try {

      // Unboxing cast: if getKey returns null here, it throws a NullPointerException, which the
      // catch below turns into a skipped upload.
      boolean needCompress = (boolean) SpUtils.getKey("openCompressPic");

      Packet<BaseMqttRequest<Data<AddSignIn>>> packet = new PacketUtils().buildRequestHead();

      BaseMqttRequest<Data<AddSignIn>> request = new BaseMqttRequest<>();
      request.setType("/edus/client/signIn/faceSign");

      Data<AddSignIn> data = new Data<>();
      data.setMsgTopic("/edus/client/signIn/faceSign");
      data.setSendTime(DateUtils.getCurrentNetworkTime());
      // The message id reuses the history's own upload id rather than a fixed value like the
      // failure senders use.
      data.setMsgId(history.getUploadId());
      data.setDeviceSN(Constants.CLIENT_ID);

      AddSignIn signIn = new AddSignIn();
      signIn.setSignInTime(history.getTime());
      signIn.setSignInType("1");
      signIn.setPersonId(history.getPersonId());
      signIn.setRoleTypeId(history.getRoleTypeId());
      signIn.setImageUrl(history.getImageUrl());
      signIn.setScore(history.getSimilarity());
      // A temperature of exactly 0 is sent as null instead of 0.
      signIn.setTemperature(history.getTemperature() == 0 ? null : history.getTemperature());
      // The snapshot is the image at takePath encoded to Base64, compressed when the preference is
      // on. There is no empty-path check here, so any error from the encoder lands in the catch.
      signIn.setSnapshot(Util.getBase64FromPath(history.getTakePath(), needCompress));
      data.setMsgBody(signIn);

      request.setData(data);
      packet.setBody(request);
      // Logged before push, and push may drop the packet while offline, so this line does not
      // prove delivery.
      LogUtil.d(UploadDataUtils.class, "[Mqtt]: 上传识别成功记录: name:" + history.getName() + signIn.toString());
      push(packet);
    } catch (Exception e) {
      // Any failure while building or sending is only logged; the caller is not told, and the
      // record is not retried here.
      LogUtil.i(UploadDataUtils.class, "[Mqtt]: 上传识别记录异常  exception:" + e.toString());
      e.printStackTrace();
    }
  }

  /**
   * 上传IC卡识别记录
   */
  public void uploadICCardHistory(History history) {
    try {

      boolean needCompress = (boolean) SpUtils.getKey("openCompressPic");

      Packet<BaseMqttRequest<Data<AddSignIn>>> packet = new PacketUtils().buildRequestHead();

      BaseMqttRequest<Data<AddSignIn>> request = new BaseMqttRequest<>();
      request.setType("/edus/client/signIn/cardSign");

      Data<AddSignIn> data = new Data<>();
      data.setMsgTopic("/edus/client/signIn/cardSign");
      data.setSendTime(DateUtils.getCurrentNetworkTime());
      data.setMsgId(history.getUploadId());
      data.setDeviceSN(Constants.CLIENT_ID);

      AddSignIn signIn = new AddSignIn();
      signIn.setSignInTime(history.getTime());
      signIn.setSignInType("1");
      signIn.setPersonId(history.getPersonId());
      signIn.setRoleTypeId(history.getRoleTypeId());
      signIn.setImageUrl(history.getImageUrl());
      signIn.setScore(history.getSimilarity());
      // Card records may have no photo: an empty or null takePath sends an empty snapshot instead
      // of calling the encoder.
      signIn.setSnapshot(TextUtils.isEmpty(history.getTakePath()) ? "" : Util.getBase64FromPath(history.getTakePath(), needCompress));
      //增加cardnumber
      signIn.setCardNumber(history.getCardNumber());
      signIn.setTemperature(history.getTemperature() == 0 ? null : history.getTemperature());

      data.setMsgBody(signIn);

      request.setData(data);
      packet.setBody(request);
      LogUtil.d(UploadDataUtils.class, "[Mqtt]: 上传识别IC卡成功记录: name:" + history.getName() + " ," + signIn.toString());
      push(packet);
    } catch (Exception e) {
      LogUtil.i(UploadDataUtils.class, "[Mqtt]: 上传识别IC卡记录异常  exception:" + e.toString());
      e.printStackTrace();
    }
  }

  /**
   * 上传IC卡刷卡失败记录
   */
  public void uploadICCardFailRecord(String personId, String roleTypeId, String imgUrl,
                                     String snapshot, String cardNumber) {
    // Unlike the success uploads, this method has no try/catch, so errors while building reach the
    // caller; only publish errors are swallowed in push.
    Packet<BaseMqttRequest<Data<AddSignInFail>>> packet = new PacketUtils().buildRequestHead();

    BaseMqttRequest<Data<AddSignInFail>> request = new BaseMqttRequest<>();
    request.setType("/edus/client/signIn/card/fail");

    Data<AddSignInFail> data = new Data<>();
    data.setMsgTopic("/edus/client/signIn/card/fail");
    // One network time fills both send time and sign-in time, so the two fields always match.
    String current = DateUtils.getCurrentNetworkTime();
    data.setSendTime(current);
    // The failure and liveness senders all use the fixed id "1234", so their messages do not
    // differ by id.
    data.setMsgId("1234");
    data.setDeviceSN(Constants.CLIENT_ID);

    AddSignInFail failSignIn = new AddSignInFail();
    failSignIn.setSignInTime(current);
    failSignIn.setPersonId(personId);
    failSignIn.setRoleTypeId(roleTypeId);
    failSignIn.setImageUrl(imgUrl);
    failSignIn.setSnapshot(snapshot);
    //增加cardnumber
    failSignIn.setCardNumber(cardNumber);
    data.setMsgBody(failSignIn);

    request.setData(data);
    packet.setBody(request);
    LogUtil.d(UploadDataUtils.class, "[Mqtt]: 上传IC卡刷卡失败记录");
    push(packet);
  }

  /**
   * 上传识别失败记录
   */
  public void uploadFailRecord(String personId, String roleTypeId, String imgUrl, float score,
                               String snapshot) {
    Packet<BaseMqttRequest<Data<AddSignInFail>>> packet = new PacketUtils().buildRequestHead();

    BaseMqttRequest<Data<AddSignInFail>> request = new BaseMqttRequest<>();
    request.setType("/edus/client/signIn/fail");

    Data<AddSignInFail> data = new Data<>();
    data.setMsgTopic("/edus/client/signIn/fail");
    String current = DateUtils.getCurrentNetworkTime();
    data.setSendTime(current);
    data.setMsgId("1234");
    data.setDeviceSN(Constants.CLIENT_ID);

    AddSignInFail failSignIn = new AddSignInFail();
    failSignIn.setSignInTime(current);
    failSignIn.setPersonId(personId);
    failSignIn.setRoleTypeId(roleTypeId);
    failSignIn.setImageUrl(imgUrl);
    // The score is sent as text via String.valueOf, for example 0.42f becomes "0.42".
    failSignIn.setScore(String.valueOf(score));
    failSignIn.setSnapshot(snapshot);
    data.setMsgBody(failSignIn);

    request.setData(data);
    packet.setBody(request);
    LogUtil.d(UploadDataUtils.class, "[Mqtt]: 上传失败记录= " + packet.toString());
    push(packet);
  }

  /**
   * 上传活体失败记录
   */
  public void uploadLiveFail(float liveScore, String snapshot) {
    Packet<BaseMqttRequest<Data<LiveFail>>> packet = new PacketUtils().buildRequestHead();

    BaseMqttRequest<Data<LiveFail>> request = new BaseMqttRequest<>();
    request.setType("/edus/client/padLivingLog/fail");

    Data<LiveFail> data = new Data<>();
    data.setMsgTopic("/edus/client/padLivingLog/fail");
    String current = DateUtils.getCurrentNetworkTime();
    data.setSendTime(current);
    data.setMsgId("1234");
    data.setDeviceSN(Constants.CLIENT_ID);

    LiveFail liveFail = new LiveFail();
    liveFail.setSignInTime(current);
    // Eight decimals in the default locale, for example 0.5f becomes "0.50000000" where the locale
    // uses a dot.
    liveFail.setScore(String.format("%.8f", liveScore));
    liveFail.setSnapshot(snapshot);
    data.setMsgBody(liveFail);

    request.setData(data);
    packet.setBody(request);
    LogUtil.d(UploadDataUtils.class, "[Mqtt]: 上传活体失败记录" + liveFail.toString());
    push(packet);
  }

  /**
   * 请求升级
   */
  public void requestUpgrade() {
    Packet<UpgradeRequest> packet = new Packet<>();
    PacketUtils packetUtils = new PacketUtils();
    // The head uses code 118, and the body is the bare UpgradeRequest, not wrapped in
    // BaseMqttRequest and Data.
    packet.setHead(packetUtils.buildRequestHead(118));

    UpgradeRequest upgradeRequest = new UpgradeRequest();
    upgradeRequest.setBoxVersion("2.3");
    upgradeRequest.setOsType("android");
    upgradeRequest.setSn(Constants.CLIENT_ID);
    // This timestamp is device clock milliseconds, not the network time used by the other senders.
    upgradeRequest.setTimestamp(String.valueOf(System.currentTimeMillis()));
    upgradeRequest.setEnableCheckPoint(true);
    packet.setBody(upgradeRequest);
    LogUtil.i(UploadDataUtils.class, "[Mqtt]: 请求版本更新:" + upgradeRequest.toString());
    push(packet);
  }

  public void requestSyncData() {
    // Sync is only requested after face init succeeded; otherwise nothing is sent or logged.
    if (Constants.faceInitSuccess) {
      push(getUpdatePacket("/edus/client/student/syncPersonData"));
      LogUtil.i(UploadDataUtils.class, "[Mqtt]: 请求同步数据");
    }
  }

  /**
   * Builds a raw-typed query packet with the topic in both type and msgTopic, network send time,
   * the shared id and the device serial.
   */
  private Packet getUpdatePacket(String topic) {
    Packet packet = new PacketUtils().buildRequestHead();
    BaseMqttRequest request = new BaseMqttRequest<>();
    Data data = new Data<>();
    request.setType(topic);
    data.setMsgTopic(topic);
    data.setSendTime(DateUtils.getCurrentNetworkTime());
    data.setMsgId(UPDATE_MSGID);
    data.setDeviceSN(Constants.CLIENT_ID);

    // Only the school-config query gets a body, an empty string array; every other topic leaves
    // msgBody unset.
    if (topic.equals("/edus/client/config/querySchoolConfig")) {
      data.setMsgBody(new String[]{});
    }
    request.setData(data);
    packet.setBody(request);
    return packet;
  }

  public void querySchoolConfig() {
    push(getUpdatePacket("/edus/client/config/querySchoolConfig"));
    LogUtil.i(UploadDataUtils.class, "[Mqtt]: 查询学校级配置");
  }

  public void requestAlive() {
    // Heartbeat packet; as with every sender, push drops it while offline, so the server sees no
    // beat then.
    push(getUpdatePacket("/edus/client/device/aliveStatus"));
    LogUtil.i(UploadDataUtils.class, "[Mqtt]: 定时心跳");
  }

  public void querySubstitute() {
    push(getUpdatePacket("/edus/client/student/syncSubstituteData"));
    LogUtil.i(UploadDataUtils.class, "[Mqtt]: 查询代接人");
  }

  public void queryAd() {
    push(getUpdatePacket("/edus/client/poster/screen/queryPadScreenPlan"));
    LogUtil.i(UploadDataUtils.class, "[Mqtt]: 查询广告");
  }

  public void queryWhether() {

  }

  /**
   * 上传PAD版本信息
   */
  public void uploadVersionMessage() {
    Packet<VersionMessage> packet = new Packet<>();
    PacketUtils packetUtils = new PacketUtils();
    // Head code 203 with the version report as a bare body.
    packet.setHead(packetUtils.buildRequestHead(203));

    VersionMessage version = new VersionMessage();
    version.setVersion(PackageUtils.getVersionName(MyApplication.getApp()));
    version.setPackageName(PackageUtils.getPackageName(MyApplication.getApp()));
    // A missing preference passes through the String cast as null; a stored non-String value would
    // throw ClassCastException to the caller.
    version.setAlgorithmVersion((String) SpUtils.getKey("model_version"));
    version.setDatabaseVersion((String) SpUtils.getKey("db_version"));
    packet.setBody(version);
    LogUtil.i(UploadDataUtils.class, "[Mqtt]: 上传版本信息:" + version.toString());
    push(packet);
  }

  /**
   * 上传日志记录
   */
  public void uploadLogMessage(String className, int level, String logRecordTime,
                               String logMessage) {
    Packet<LogMessage> packet = new Packet<>();
    PacketUtils packetUtils = new PacketUtils();
    // Head code 204 also gets the log's record time; the thread name is always sent empty.
    packet.setHead(packetUtils.buildRequestHead(204, logRecordTime));

    LogMessage logMsg = new LogMessage();
    logMsg.setClassName(className);
    logMsg.setLevel(level);
    logMsg.setThreadName("");
    logMsg.setLogRecordTime(logRecordTime);
    logMsg.setMessage(logMessage);
    packet.setBody(logMsg);
    push(packet);
  }

  public void uploadDataVersion() {
    Packet<BaseMqttRequest<Data<CheckDataVersion>>> packet = new PacketUtils().buildRequestHead();

    //同步请求消息组装
    BaseMqttRequest<Data<CheckDataVersion>> request = new BaseMqttRequest<>();
    request.setType("/edus/client/device/checkDataVersion");

    //同步请求数据组装
    Data<CheckDataVersion> data = new Data<>();
    data.setMsgTopic("/edus/client/device/checkDataVersion");
    data.setSendTime(DateUtils.getCurrentNetworkTime());
    //同步数据时的身份标识：dataVersion
    String dataVersion = (String) SpUtils.getKey("data_version");
    data.setMsgId(dataVersion);
    data.setDeviceSN(Constants.CLIENT_ID);
    //同步数据的版本号
    CheckDataVersion checkDataVersion = new CheckDataVersion();
    checkDataVersion.setDataVersion(dataVersion);
    data.setMsgBody(checkDataVersion);
    request.setData(data);
    packet.setBody(request);

    push(packet);
    LogUtil.i(SyncDataPresenter.class, "[Mqtt]: 上传同步记录");
  }

  private void push(Packet packet) {
    try {
      // Both the MQTT connection and the app-level online flag must be true. Otherwise the packet
      // is dropped without queueing or logging, and publish exceptions are printed and swallowed,
      // so callers never see a send failure.
      if (MqttServer.getInstance().isConnected() && Constants.isOnline) {
        MqttServer.getInstance().publish(packet);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 上传配置信息
   */
  public void uploadPadConfig() {
    //请求消息组装
    Packet<BaseMqttRequest<Data<PadConfig>>> packet = new PacketUtils().buildRequestHead();
    BaseMqttRequest<Data<PadConfig>> request = new BaseMqttRequest<>();
    request.setType("/edus/client/device/syncPadConfig");

    //数据组装
    Data<PadConfig> data = new Data<>();
    data.setMsgTopic("/edus/client/device/syncPadConfig");
    data.setSendTime(DateUtils.getCurrentNetworkTime());
    data.setMsgId(UPDATE_MSGID);
    data.setDeviceSN(Constants.CLIENT_ID);

    PadConfig padConfig = new PadConfig();
    // These casts expect the preferences stored as Float, Boolean and Integer; a missing key fails
    // on unboxing and, with no try/catch here, reaches the caller. For example, a threshold of
    // 0.8f is sent as "0.8", and the switches go out as "1" or "0".
    padConfig.setFaceComparisonThreshold(String.valueOf(((Float) SpUtils.getKey("threshold")).floatValue()));
    padConfig.setSilentLiveSwitch(((Boolean) SpUtils.getKey("openLive")) ? "1" : "0");
    padConfig.setSilentLiveThreshold(String.valueOf(((Float) SpUtils.getKey("livebody")).floatValue()));
    padConfig.setMinFace(String.valueOf((int) SpUtils.getKey("minimumFace")));
    padConfig.setPictureCompressionSwitch(((Boolean) SpUtils.getKey("openCompressPic")) ? "1" : "0");
    padConfig.setDetectFaceSwitch(((Boolean) SpUtils.getKey("openDetectFace")) ? "1" : "0");
    data.setMsgBody(padConfig);

    request.setData(data);
    packet.setBody(request);

    LogUtil.i(UploadDataUtils.class, "[Mqtt]: 上传PAD配置:" + padConfig.toString());
    push(packet);
  }
}
