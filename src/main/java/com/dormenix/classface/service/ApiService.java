package com.dormenix.classface.service;

import com.dormenix.classface.bean.AttendanceInfo;
import com.dormenix.classface.bean.ClassBlogInfo;
import com.dormenix.classface.bean.ClassNoticeInfo;
import com.dormenix.classface.bean.ClassTaskInfo;
import com.dormenix.classface.bean.CookBookInfo;
import com.dormenix.classface.bean.DeviceInfo;
import com.dormenix.classface.bean.FinishedInfo;
import com.dormenix.classface.bean.IotResult;
import com.dormenix.classface.bean.LeaveApplyInfo;
import com.dormenix.classface.bean.LoginInfo;
import com.dormenix.classface.bean.OnedayAttendanceInfo;
import com.dormenix.classface.bean.SchoolInfo;
import com.dormenix.classface.bean.TeacherInfo;
import com.dormenix.classface.bean.UnFinishedInfo;
import com.dormenix.classface.bean.WeatherInfo;
import com.dormenix.update.model.BaseResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 管理平台接口（基地址见 RetrofitServiceManager），请求体都是 JSON；
 * 带 @Url 的几个是整条地址：天气和设备配置服务器（AppConfig.http_server）。
 */
public interface ApiService {

    //登录
    @POST("ajaxLogin")
    Observable<LoginInfo> ajaxLogin(@Body RequestBody body);

    //按设备序列号查设备
    @POST("queryDeviceInfo")
    Observable<DeviceInfo> queryDeviceInfo(@Body RequestBody body);

    //学校
    @POST("querySchoolById")
    Observable<SchoolInfo> querySchoolById(@Body RequestBody body);

    //学校通知
    @POST("queryNoticeAll")
    Observable<ClassNoticeInfo> queryNoticeAll(@Body RequestBody body);

    //班级通知
    @POST("queryClassNotice")
    Observable<ClassNoticeInfo> queryClassNotice(@Body RequestBody body);

    //食谱
    @POST("queryCookBook")
    Observable<CookBookInfo> queryCookBook(@Body RequestBody body);

    //班级教师
    @POST("queryTeacherListByeClass")
    Observable<TeacherInfo> queryTeacherListByeClass(@Body RequestBody body);

    //教师请假
    @POST("queryAttendanceLeaveApplyByTeacherId")
    Observable<LeaveApplyInfo> queryAttendanceLeaveApplyByTeacherId(@Body RequestBody body);

    //教师一天的打卡
    @POST("queryOneDayAttendanceList")
    Observable<OnedayAttendanceInfo> queryOneDayAttendanceList(@Body RequestBody body);

    //班级考勤统计
    @POST("queryEntranceClassAttendance")
    Observable<AttendanceInfo> queryEntranceClassAttendance(@Body RequestBody body);

    //班级圈
    @POST("queryClassBlog")
    Observable<ClassBlogInfo> queryClassBlog(@Body RequestBody body);

    //家庭作业列表
    @POST("queryClassTaskByPage")
    Observable<ClassTaskInfo> queryClassTaskByPage(@Body RequestBody body);

    //家庭作业详情
    @POST("queryClassTaskById")
    Observable<ClassTaskInfo> queryClassTaskById(@Body RequestBody body);

    //已完成家庭作业
    @POST("querySubmitClassTaskByPage")
    Observable<FinishedInfo> querySubmitClassTaskByPage(@Body RequestBody body);

    //未完成家庭作业的家长
    @POST("queryUnFinishedParentsList")
    Observable<UnFinishedInfo> queryUnFinishedParentsList(@Body RequestBody body);

    //天气
    @GET
    Observable<WeatherInfo> getWeather(@Url String url);

    //设备配置（iot地址、重试次数、日志任务）
    @POST
    Observable<IotResult> getIotConfig(@Url String url, @Body RequestBody body);

    //上传日志记录
    @POST
    Observable<BaseResponse> insertLog(@Url String url, @Body RequestBody body);

    //日志任务状态
    @POST
    Observable<BaseResponse> updateDeviceLog(@Url String url, @Body RequestBody body);
}
