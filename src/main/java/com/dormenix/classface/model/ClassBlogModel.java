/*
 * Wraps six server calls made through the ApiService from RetrofitServiceManager: paged class
 * posts, paged homework, one homework by id, paged submissions for a homework, the students who
 * have not submitted it, and the board login. Every method takes the same path: parameters go into
 * a map, JSONObject turns it into a UTF-8 JSON request body, the call runs on the io scheduler and
 * both consumers run on the main thread. The class keeps no fields; each call stands alone and
 * reports only through the MutableLiveData passed in or through NetworkError.error.
 */
package com.dormenix.classface.model;

import androidx.lifecycle.MutableLiveData;

import com.dormenix.classface.bean.ClassBlogInfo;
import com.dormenix.classface.bean.ClassTaskInfo;
import com.dormenix.classface.bean.FinishedInfo;
import com.dormenix.classface.bean.UnFinishedInfo;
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
 * 班级圈和家庭作业的查询及登录。resCode 为 1 时交给 LiveData，其它结果都交给 NetworkError。
 */
public class ClassBlogModel extends BaseModel {
    //班级圈
    public void queryClassBlog(int pageNum, int pageSize, String classId, final MutableLiveData<ClassBlogInfo> liveData){
        Map<String,Object> map = new HashMap<>();
        // pageNum and pageSize are boxed ints, so they serialize as JSON numbers: pageNum 2 and
        // pageSize 10 go out as 2 and 10, not "2" and "10".
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("classId", classId);
        JSONObject object = new JSONObject(map);
        String json = object.toString();
        // The media type's utf-8 charset sets how OkHttp encodes the JSON text.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // Request on an io thread, consumers on the main thread, so liveData and NetworkError are
        // reached from the main thread.
        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .queryClassBlog(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClassBlogInfo>() {
                               @Override
                               public void accept(ClassBlogInfo info) throws Exception {

                                   // Only resCode 1 is success; a reply with, say, resCode 0 takes
                                   // the else branch and never reaches liveData.
                                   if(info.getResCode() ==1){
                                       liveData.postValue(info);
                                   }else{
                                       // The first resMsg entry supplies both the code and the
                                       // text of the ServerException.
                                       ResBaseInfo.ResMsg resMsg = info.getResMsg().get(0);
                                       ServerException e = new ServerException(Integer.parseInt(resMsg.getMsgCode()),resMsg.getMsgText());
                                       NetworkError.error(e);
                                   }
                               }

                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // Errors of the call itself land here, and liveData is left
                                   // unchanged.
                                   NetworkError.error(throwable);
                               }
                           }
                );
    }

    //家庭作业列表
    public void queryClassTaskByPage(int pageNum, int pageSize, String classId, final MutableLiveData<ClassTaskInfo> liveData){
        Map<String,Object> map = new HashMap<>();
        // Same paging keys as queryClassBlog; only the endpoint and the reply type ClassTaskInfo
        // differ.
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("classId", classId);
        JSONObject object = new JSONObject(map);
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // Same threading as queryClassBlog: io for the request, main thread for both consumers.
        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .queryClassTaskByPage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClassTaskInfo>() {
                               @Override
                               public void accept(ClassTaskInfo info) throws Exception {

                                   // resCode is compared with 1 exactly; any other number counts
                                   // as failure.
                                   if(info.getResCode() ==1){
                                       // postValue from the main thread still delivers on a later
                                       // loop turn; of two replies arriving first, observers see
                                       // only the second.
                                       liveData.postValue(info);
                                   }else{
                                       // msgCode is a string here and is parsed with
                                       // Integer.parseInt for the ServerException code.
                                       ResBaseInfo.ResMsg resMsg = info.getResMsg().get(0);
                                       ServerException e = new ServerException(Integer.parseInt(resMsg.getMsgCode()),resMsg.getMsgText());
                                       NetworkError.error(e);
                                   }
                               }

                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // A failed call goes straight to NetworkError and posts
                                   // nothing.
                                   NetworkError.error(throwable);
                               }
                           }
                );
    }

    //家庭作业详情
    public void queryClassTaskById(String id, final MutableLiveData<ClassTaskInfo> liveData){
        Map<String,Object> map = new HashMap<>();
        // The body holds the single key id; the reply uses ClassTaskInfo, the same type as the
        // paged list.
        map.put("id", id);
        JSONObject object = new JSONObject(map);
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // The request runs on io and the reply on the main thread, like the list calls.
        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .queryClassTaskById(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClassTaskInfo>() {
                               @Override
                               public void accept(ClassTaskInfo info) throws Exception {

                                   if(info.getResCode() ==1){
                                       liveData.postValue(info);
                                   }else{
                                       ResBaseInfo.ResMsg resMsg = info.getResMsg().get(0);
                                       ServerException e = new ServerException(Integer.parseInt(resMsg.getMsgCode()),resMsg.getMsgText());
                                       // Server-side refusals and call failures both end in
                                       // NetworkError.error, so observers of liveData see neither.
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

    //已完成家庭作业列表
    public void querySubmitClassTaskByPage(int pageNum, int pageSize, String taskId, final MutableLiveData<FinishedInfo> liveData){
        Map<String,Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        // Pages by taskId, not classId: the third key names the homework whose submissions are
        // listed.
        map.put("taskId", taskId);
        JSONObject object = new JSONObject(map);
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .querySubmitClassTaskByPage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FinishedInfo>() {
                               @Override
                               public void accept(FinishedInfo info) throws Exception {

                                   if(info.getResCode() ==1){
                                       // postValue keeps only the latest pending value, so two
                                       // fast page loads can collapse into one update.
                                       liveData.postValue(info);
                                   }else{
                                       ResBaseInfo.ResMsg resMsg = info.getResMsg().get(0);
                                       // Only the first resMsg entry is read; later entries are
                                       // ignored.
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

    //未完成家庭作业的学生
    public void queryUnFinishedParentsList(String taskId, final MutableLiveData<UnFinishedInfo> liveData){
        Map<String,Object> map = new HashMap<>();
        // Only taskId is sent; no pageNum or pageSize goes with this request.
        map.put("taskId", taskId);
        JSONObject object = new JSONObject(map);
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .queryUnFinishedParentsList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UnFinishedInfo>() {
                               @Override
                               public void accept(UnFinishedInfo info) throws Exception {

                                   if(info.getResCode() ==1){
                                       // Its ResData entries are the type whose studentName
                                       // ItemUnfinishedTaskBindingImpl shows.
                                       liveData.postValue(info);
                                   }else{
                                       // get(0) needs at least one resMsg entry.
                                       ResBaseInfo.ResMsg resMsg = info.getResMsg().get(0);
                                       ServerException e = new ServerException(Integer.parseInt(resMsg.getMsgCode()),resMsg.getMsgText());
                                       NetworkError.error(e);
                                   }
                               }

                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // A failed call leaves liveData untouched.
                                   NetworkError.error(throwable);
                               }
                           }
                );
    }

    //登录，成功后保存 mtk
    public void ajaxLogin(final MutableLiveData<LoginInfo> loginLiveData){
        // Account and password are fixed in the code, so the method takes only the LiveData to
        // post to.
        Map<String,Object> map = new HashMap<>();
        map.put("account", "demo_account");
        // The password goes out as MD5Utils.getMD5 of it, not as entered.
        map.put("pwd", MD5Utils.getMD5("PASSWORD_PLACEHOLDER"));
        JSONObject loginObject = new JSONObject(map);
        String loginJson = loginObject.toString();
        RequestBody loginBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), loginJson);

        // Login uses the same io-then-main-thread path as the queries.
        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .ajaxLogin(loginBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginInfo>() {
                               @Override
                               public void accept(LoginInfo info) throws Exception {

                                   if(info.getResCode() ==1){
                                       // mtk is saved under the key "mtk" before loginLiveData is
                                       // posted.
                                       SpBaseUtils.saveKey("mtk", info.getResData().getMtk());
                                       loginLiveData.postValue(info);
                                   }else{
                                       // A refused login is reported through NetworkError and
                                       // posts nothing, so loginLiveData keeps its earlier value.
                                       ResBaseInfo.ResMsg resMsg = info.getResMsg().get(0);
                                       ServerException e = new ServerException(Integer.parseInt(resMsg.getMsgCode()),resMsg.getMsgText());
                                       NetworkError.error(e);
                                   }
                               }

                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // Call failures also bypass loginLiveData.
                                   NetworkError.error(throwable);
                               }
                           }
                );
    }
}
