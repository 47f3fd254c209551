/*
 * Fetches a class's teachers, a teacher's leave applications and a teacher's attendance for one
 * day, and performs the fixed-account login, each through a Retrofit call run on the IO scheduler
 * with the reply handled on the main thread. Only resCode 1 counts as success; otherwise the first
 * server message is turned into a ServerException. The teacher list is flattened into TeacherData
 * records and the one-day attendance is wrapped with the requested teacherId, while leave
 * applications and login replies pass through unchanged. Login also writes the returned mtk value
 * to SpBaseUtils under "mtk".
 */
package com.dormenix.classface.model;

import androidx.lifecycle.MutableLiveData;

import com.dormenix.classface.bean.LeaveApplyInfo;
import com.dormenix.classface.bean.LoginInfo;
import com.dormenix.classface.bean.OnedayAttendanceBean;
import com.dormenix.classface.bean.OnedayAttendanceInfo;
import com.dormenix.classface.bean.ResBaseInfo;
import com.dormenix.classface.bean.TeacherInfo;
import com.dormenix.classface.dao.TeacherData;
import com.dormenix.classface.retrofit.NetworkError;
import com.dormenix.classface.retrofit.RetrofitServiceManager;
import com.dormenix.classface.retrofit.ServerException;
import com.dormenix.classface.service.ApiService;
import com.dormenix.classface.utils.MD5Utils;
import com.dormenix.edus.base.utils.SpBaseUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Teacher queries. Server rejections and network failures go to NetworkError. Successes are handed
 * to the given LiveData, some after reshaping.
 */
public class TeacherModel extends BaseModel {
    /**
     * Posts a list of TeacherData built from the reply rather than the raw TeacherInfo, so
     * observers never see the shift and photo lists themselves.
     */
    public void queryTeacherListByeClass(String classId, final MutableLiveData<List<TeacherData>> liveData){
        Map<String,Object> map = new HashMap<>();
        map.put("classId", classId); //班级id
        JSONObject object = new JSONObject(map);
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("Content-Type, application/json"), json);

        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .queryTeacherListByeClass(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TeacherInfo>() {
                               @Override
                               public void accept(TeacherInfo info) throws Exception {
                                   if(info.getResCode() == 1){
                                       // A fresh list per reply; an empty resData yields an empty
                                       // list being posted, while a null resData throws and is
                                       // routed by RxJava to the error consumer.
                                       List<TeacherData> list = new ArrayList();
                                       for(int i =0;i<info.getResData().size();i++){
                                           TeacherInfo.ResData resData = info.getResData().get(i);
                                           // Copies only id, name, nickName, phoneNumber and job;
                                           // every other field of resData is dropped.
                                           TeacherData data = new TeacherData(resData.id,resData.name
                                           ,resData.nickName,resData.phoneNumber,resData.job);

                                           // Only the first shift is kept: a teacher with shifts A
                                           // and B gets A's onTime and offTime. With no shifts
                                           // both fields keep whatever the TeacherData constructor
                                           // left in them.
                                           if(resData.shiftList!=null&&resData.shiftList.size()>0){
                                               data.onTime = resData.shiftList.get(0).onTime;
                                               data.offTime = resData.shiftList.get(0).offTime;
                                           }
                                           // Likewise only the first photo's URL is kept; a
                                           // missing or empty photo list leaves photoUrl
                                           // untouched.
                                           if(resData.photoList!=null&&resData.photoList.size()>0){
                                               data.photoUrl = resData.photoList.get(0).photoUrl;
                                           }
                                           list.add(data);
                                       }

                                       liveData.postValue(list);
                                   }else{
                                       // An empty message list or a non-integer msgCode throws
                                       // here, and the resulting exception reaches NetworkError
                                       // through the error consumer below.
                                       ResBaseInfo.ResMsg resMsg = info.getResMsg().get(0);
                                       ServerException e = new ServerException(Integer.parseInt(resMsg.getMsgCode()),resMsg.getMsgText());
                                       // On any failure liveData receives nothing, so observers
                                       // keep their last list.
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

    /**
     * Pages through one teacher's leave applications between startTime and endTime, passing both
     * strings through unchecked.
     */
    public void queryAttendanceLeaveApplyByTeacherId(String teacherId, String startTime, String endTime, int pageNum,
                                                     int pageSize, final MutableLiveData<LeaveApplyInfo> liveData){
        Map<String,Object> map = new HashMap<>();
        map.put("teacherId", teacherId);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        // Paging values are sent as numbers, e.g. pageNum 2 with pageSize 20 gives "pageNum":2 and
        // "pageSize":20 in the body.
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        JSONObject object = new JSONObject(map);
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("Content-Type, application/json"), json);

        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .queryAttendanceLeaveApplyByTeacherId(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LeaveApplyInfo>() {
                               @Override
                               public void accept(LeaveApplyInfo info) throws Exception {

                                   if(info.getResCode() ==1){
                                       // setValue delivers synchronously and must run on the main
                                       // thread, which observeOn(AndroidSchedulers.mainThread())
                                       // guarantees; without that switch this call would throw
                                       // IllegalStateException.
                                       liveData.setValue(info);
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

    /**
     * teacherId is final because the success consumer captures it to label the result.
     */
    public void queryOneDayAttendanceList(final String teacherId, String day, final MutableLiveData<OnedayAttendanceBean> liveData){
        Map<String,Object> map = new HashMap<>();
        map.put("teacherId", teacherId);
        map.put("day", day);
        JSONObject object = new JSONObject(map);
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("Content-Type, application/json"), json);

        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .queryOneDayAttendanceList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OnedayAttendanceInfo>() {
                               @Override
                               public void accept(OnedayAttendanceInfo info) throws Exception {

                                   if(info.getResCode() ==1){
                                       OnedayAttendanceBean bean = new OnedayAttendanceBean();
                                       // The requested id is attached alongside resData, so the
                                       // posted bean identifies the teacher the request was made
                                       // for even when several requests share liveData.
                                       bean.setTeacherId(teacherId);
                                       bean.setResData(info.getResData());
                                       // Same main-thread requirement for setValue as in the leave
                                       // query; observers are notified before this callback
                                       // returns.
                                       liveData.setValue(bean);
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

    /**
     * Same fixed-account login as in the other models; unlike StartModel, failures go to
     * NetworkError instead of a String LiveData.
     */
    public void ajaxLogin(final MutableLiveData<LoginInfo> loginLiveData){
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
                                       // The token is stored before posting so observers reacting
                                       // to loginLiveData can read it; a null resData throws here
                                       // and reaches NetworkError instead.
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
