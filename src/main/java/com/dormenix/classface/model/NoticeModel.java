/*
 * Sends paged notice, cookbook and login requests to the server and delivers successful replies
 * through LiveData supplied by the caller. Each method packs its parameters into a map, serialises
 * it to a JSON request body, subscribes to the matching ApiService call on the IO scheduler and
 * handles the reply on the main thread. A reply counts as success only when resCode is 1;
 * otherwise the first server message becomes a ServerException, and both those and transport
 * errors go to NetworkError. Login also stores the returned mtk value in SpBaseUtils under the
 * "mtk" key.
 */
package com.dormenix.classface.model;

import androidx.lifecycle.MutableLiveData;

import com.dormenix.classface.bean.ClassNoticeInfo;
import com.dormenix.classface.bean.CookBookInfo;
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

public class NoticeModel  extends BaseModel {
    /**
     * Pages through notices for a school and class, always sending noticeLevel 1 whatever the
     * arguments; the result arrives asynchronously, so the method returns before any data is
     * posted.
     */
    public void queryNoticeAll(int pageNum, int pageSize, String schoolId, String classId, final MutableLiveData<ClassNoticeInfo> liveData){
        Map<String,Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("schoolId", schoolId);
        map.put("noticeLevel", 1);
        map.put("classId", classId);
        // With pageNum 1 and pageSize 10 the JSON holds "pageNum":1 and "pageSize":10 as numbers,
        // since the map stores boxed Integers; key order follows HashMap iteration, not the put
        // order.
        JSONObject object = new JSONObject(map);
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("Content-Type, application/json"), json);

        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .queryNoticeAll(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClassNoticeInfo>() {
                               @Override
                               public void accept(ClassNoticeInfo info) throws Exception {

                                   // resCode 1 is the only success value; any other code is
                                   // treated as a server rejection.
                                   if(info.getResCode() ==1){
                                       liveData.postValue(info);
                                   }else{
                                       // Only the first server message is used. An empty message
                                       // list or a msgCode that is not an integer throws inside
                                       // this consumer, and RxJava routes that exception to the
                                       // error consumer below, so it still ends in NetworkError.
                                       ResBaseInfo.ResMsg resMsg = info.getResMsg().get(0);
                                       ServerException e = new ServerException(Integer.parseInt(resMsg.getMsgCode()),resMsg.getMsgText());
                                       // liveData is never posted on failure, so observers keep
                                       // their previous value and reporting is left to
                                       // NetworkError.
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
     * Same paging flow as queryNoticeAll but filtered by class alone, with no school or notice
     * level in the body.
     */
    public void queryClassNotice(int pageNum, int pageSize, String classId, final MutableLiveData<ClassNoticeInfo> liveData){
        Map<String,Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("classId", classId);
        JSONObject object = new JSONObject(map);
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("Content-Type, application/json"), json);

        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .queryClassNotice(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClassNoticeInfo>() {
                               @Override
                               public void accept(ClassNoticeInfo info) throws Exception {

                                   if(info.getResCode() ==1){
                                       // postValue queues delivery to the main thread, so
                                       // observers get the value after this callback returns, not
                                       // during it.
                                       liveData.postValue(info);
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
     * Requests a page of cookbook entries for a school between cookTimeStart and cookTimeEnd; both
     * bounds are sent as the given strings, with no parsing or checking here.
     */
    public void queryCookBook(int pageNum, int pageSize, String cookTimeStart, String cookTimeEnd, String schoolId, final MutableLiveData<CookBookInfo> liveData){
        Map<String,Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("schoolId", schoolId);
        map.put("cookTimeStart", cookTimeStart);
        map.put("cookTimeEnd", cookTimeEnd);
        JSONObject object = new JSONObject(map);
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("Content-Type, application/json"), json);

        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .queryCookBook(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CookBookInfo>() {
                             @Override
                             public void accept(CookBookInfo info) throws Exception {

                                 if(info.getResCode() ==1){
                                     liveData.postValue(info);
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
     * Logs in with a fixed account and the MD5Utils hash of a fixed password, so callers pass only
     * the LiveData that receives the LoginInfo.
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
                                       // The mtk token is saved before the LiveData is posted, so
                                       // an observer reacting to the login can already read it
                                       // from SpBaseUtils; a null resData throws here and goes to
                                       // the error consumer.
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
