/*
 * Sends two JSON POSTs through the ApiService from RetrofitServiceManager: a class's attendance
 * summary for a date, and the board login. Each method puts its parameters in a map, serializes it
 * with JSONObject into a UTF-8 JSON body, runs the call on the io scheduler and handles the reply
 * on the main thread. Nothing is returned; callers see results only through the MutableLiveData
 * they pass in, and failures only through NetworkError.error.
 */
package com.dormenix.classface.model;

import androidx.lifecycle.MutableLiveData;

import com.dormenix.classface.bean.AttendanceInfo;
import com.dormenix.classface.bean.LoginInfo;
import com.dormenix.classface.bean.ResBaseInfo;
import com.dormenix.classface.retrofit.NetworkError;
import com.dormenix.classface.retrofit.RetrofitServiceManager;
import com.dormenix.classface.retrofit.ServerException;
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

/**
 * 班级考勤统计和登录。resCode 为 1 时交给 LiveData，其它结果都交给 NetworkError。
 */
public class AttendanceModel extends BaseModel {
    //班级当天的考勤统计
    public void queryEntranceClassAttendance(String classId, String date, final MutableLiveData<AttendanceInfo> liveData){
        // Both parameters go in as strings; date is sent in whatever form the caller gives.
        Map<String,Object> map = new HashMap<>();
        map.put("classId", classId);
        map.put("date", date);
        JSONObject object = new JSONObject(map);
        String json = object.toString();
        // The charset in the media type makes OkHttp encode the JSON string as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // subscribeOn puts the request on an io thread; observeOn moves both consumers below onto
        // the main thread.
        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .queryEntranceClassAttendance(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AttendanceInfo>() {
                               @Override
                               public void accept(AttendanceInfo info) throws Exception {

                                   if(info.getResCode() ==1){
                                       // postValue hands the value to the main thread; if two
                                       // replies land before it runs, observers get only the later
                                       // one.
                                       liveData.postValue(info);
                                   }else{
                                       // Only the first resMsg entry is used; its string msgCode
                                       // is parsed to the int code of the ServerException.
                                       ResBaseInfo.ResMsg resMsg = info.getResMsg().get(0);
                                       ServerException e = new ServerException(Integer.parseInt(resMsg.getMsgCode()),resMsg.getMsgText());
                                       NetworkError.error(e);
                                   }
                               }

                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // Failures of the call itself arrive here instead of the
                                   // success consumer, and liveData is left unchanged.
                                   NetworkError.error(throwable);
                               }
                           }
                );
    }

    //登录，成功后保存 mtk
    public void ajaxLogin(final MutableLiveData<LoginInfo> loginLiveData){
        Map<String,Object> map = new HashMap<>();
        map.put("account", "demo_account");
        // The password is sent as MD5Utils.getMD5 of it, not as entered.
        map.put("pwd", MD5Utils.getMD5("PASSWORD_PLACEHOLDER"));
        JSONObject loginObject = new JSONObject(map);
        String loginJson = loginObject.toString();
        RequestBody loginBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), loginJson);

        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .ajaxLogin(loginBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginInfo>() {
                               @Override
                               public void accept(LoginInfo info) throws Exception {

                                   if(info.getResCode() ==1){
                                       // mtk from resData is saved under the key "mtk" before the
                                       // LiveData is posted.
                                       SpBaseUtils.saveKey("mtk", info.getResData().getMtk());
                                       loginLiveData.postValue(info);
                                   }else{
                                       ResBaseInfo.ResMsg resMsg = info.getResMsg().get(0);
                                       ServerException e = new ServerException(Integer.parseInt(resMsg.getMsgCode()),resMsg.getMsgText());
                                       NetworkError.error(e);
                                   }
                               }

                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   NetworkError.error(throwable);
                               }
                           }
                );
    }
}
