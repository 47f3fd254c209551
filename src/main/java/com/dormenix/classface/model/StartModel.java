/*
 * Runs the start-up requests (login, device lookup by card serial and school lookup by id) and
 * reports results through LiveData supplied by the caller. Unlike the other models, failures are
 * not sent to NetworkError: each method takes a String LiveData that receives either the server's
 * msgCode or an exception message. Success requires resCode 1, and login stores the returned mtk
 * value in SpBaseUtils before posting.
 */
package com.dormenix.classface.model;

import androidx.lifecycle.MutableLiveData;

import com.dormenix.classface.bean.DeviceInfo;
import com.dormenix.classface.bean.LoginInfo;
import com.dormenix.classface.bean.ResBaseInfo;
import com.dormenix.classface.bean.SchoolInfo;
import com.dormenix.classface.retrofit.RetrofitServiceManager;
import com.dormenix.classface.service.ApiService;
import com.dormenix.classface.utils.MD5Utils;
import com.dormenix.edus.base.utils.SpBaseUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class StartModel extends BaseModel {
    /**
     * Logs in with a fixed account and an MD5 hash of a fixed password. Success and failure go to
     * different LiveData, so a caller must observe both to learn the outcome.
     */
    public void ajaxLogin(final MutableLiveData<LoginInfo> loginLiveData, final MutableLiveData<String> loginErrorLiveData){
        Map<String,Object> map = new HashMap<>();
        map.put("account", "demo_account");
        map.put("pwd", MD5Utils.getMD5("PASSWORD_PLACEHOLDER"));
        JSONObject loginObject = new JSONObject(map);
        String loginJson = loginObject.toString();
        RequestBody loginBody = RequestBody.create(MediaType.parse("Content-Type, application/json"), loginJson);

        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .ajaxLogin(loginBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginInfo>() {
                               @Override
                               public void accept(LoginInfo info) throws Exception {

                                   if(info.getResCode() ==1){
                                       // Saving mtk first means observers of loginLiveData can
                                       // read the stored value when they react.
                                       SpBaseUtils.saveKey("mtk", info.getResData().getMtk());
                                       loginLiveData.postValue(info);
                                   }else{
                                       ResBaseInfo.ResMsg resMsg = info.getResMsg().get(0);
                                       // Posts the first message's code as a string, not its text;
                                       // an empty message list throws here and, via RxJava,
                                       // reaches the error consumer, which posts that exception's
                                       // message instead.
                                       loginErrorLiveData.postValue(resMsg.getMsgCode());
                                   }
                               }

                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // Transport and parsing failures post getMessage(), which is
                                   // null for exceptions created without a message, so observers
                                   // may receive null.
                                   loginErrorLiveData.postValue(throwable.getMessage());
                               }
                           }
                );
    }

    /**
     * Looks up the device registered under deviceCardSn; the body holds only that one field. The
     * error LiveData is the same kind of channel the login uses, so a caller passing one instance
     * sees device and login failures mixed together.
     */
    public void queryDeviceInfo(String deviceCardSn, final MutableLiveData<DeviceInfo> liveData, final MutableLiveData<String> loginErrorLiveData){
        Map<String,Object> map = new HashMap<>();
        map.put("deviceCardSn", deviceCardSn);
        JSONObject object = new JSONObject(map);
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("Content-Type, application/json"), json);
        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .queryDeviceInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeviceInfo>() {
                               @Override
                               public void accept(DeviceInfo info) throws Exception {

                                   if(info.getResCode() == 1){

                                       liveData.postValue(info);
                                   }else{
                                       ResBaseInfo.ResMsg resMsg = info.getResMsg().get(0);
                                       // Unlike NoticeModel, msgCode is posted as-is without being
                                       // parsed, so non-numeric codes reach observers unchanged.
                                       loginErrorLiveData.postValue(resMsg.getMsgCode());
                                   }
                               }

                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   loginErrorLiveData.postValue(throwable.getMessage());
                               }
                           }
                );
    }

    /**
     * Fetches one school by id with the same reply handling as queryDeviceInfo: data on resCode 1,
     * otherwise the msgCode or exception message on the error LiveData.
     */
    public void querySchoolById(final String id, final MutableLiveData<SchoolInfo> liveData, final MutableLiveData<String> loginErrorLiveData){
        Map<String,Object> map = new HashMap<>();
        map.put("id", id);
        JSONObject object = new JSONObject(map);
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("Content-Type, application/json"), json);
        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .querySchoolById(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SchoolInfo>() {
                               @Override
                               public void accept(SchoolInfo info) throws Exception {

                                   if(info.getResCode() == 1){

                                       liveData.postValue(info);
                                   }else{
                                       ResBaseInfo.ResMsg resMsg = info.getResMsg().get(0);
                                       loginErrorLiveData.postValue(resMsg.getMsgCode());
                                   }
                               }

                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   loginErrorLiveData.postValue(throwable.getMessage());
                               }
                           }
                );
    }
}
