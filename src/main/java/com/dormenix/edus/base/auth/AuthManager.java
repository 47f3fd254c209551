/*
 * Gets an algorithm licence and the IoT server address from remote services through one shared
 * AuthManager, and reports each outcome to an optional AuthListener. getFaceLicence sends a
 * multipart request. On errorCode 1 it decodes the Base64 licence into licencePath and records the
 * authorisation and model version in preferences before the listener hears of success.
 * getIotAddress and getIotAddressTest sign the device serial with a timestamp, split the returned
 * URL into host and port, and save both under iotIp and iotPort. Each method assigns
 * HttpManager.baseUrl before it calls HttpManager.getInstance().
 */
package com.dormenix.edus.base.auth;

import android.text.TextUtils;
import android.util.Base64;

import com.dormenix.edus.base.entity.AuthResponse;
import com.dormenix.edus.base.entity.Constants;
import com.dormenix.edus.base.entity.IotMessage;
import com.dormenix.edus.base.entity.Response;
import com.dormenix.edus.base.utils.SecurityUtil;
import com.dormenix.edus.base.utils.SpBaseUtils;
import com.dormenix.edus.base.utils.Util;
import com.dormenix.http.HttpManager;
import com.dormenix.http.exception.ApiException;
import com.dormenix.http.subscriber.BaseObserver;
import com.dormenix.http.transformer.RxSchedulers;
import com.dormenix.parameter.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 算法授权管理
 */
public class AuthManager {
    /**
     * Created lazily; getInstance checks it once outside and once inside the class lock, so
     * concurrent first calls construct only one AuthManager.
     */
    private static AuthManager instance;

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * 算法授权：从授权平台获取License并保存到本地
     */
    public void getFaceLicence(File authFile, String authCode, String md5, String companyName, String identifier, String licencePath, String latestModelVersion, AuthListener authListener) {
        // Builds one file part named authfile, which carries the file's own name, plus four text
        // parts that AuthService binds to authCode, md5, companyName and identifier in the order
        // passed below.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), authFile);
        MultipartBody.Part authCodeFile = MultipartBody.Part.createFormData("authfile", authFile.getName(), requestFile);

        RequestBody authCodeStr = RequestBody.create(MediaType.parse("multipart/form-data"), authCode);
        RequestBody md5Str = RequestBody.create(MediaType.parse("multipart/form-data"), md5);
        RequestBody companyNameStr = RequestBody.create(MediaType.parse("multipart/form-data"), companyName);
        RequestBody identifierStr = RequestBody.create(MediaType.parse("multipart/form-data"), identifier);


        HttpManager.baseUrl = "https://auth-host.example:8445/";
        // After applyHttpSchedulers, observeOn(Schedulers.io()) runs the doOnNext step that
        // decodes and writes the licence on an IO thread, and observeOn(mainThread()) delivers the
        // BaseObserver callbacks on the Android main thread. Because doOnNext runs first, the
        // licence file and preferences are already written when onSuccess fires. If that step
        // throws, RxJava ends the stream with an error and onNext is never reached.
        HttpManager.getInstance()
                .service(AuthService.class)
                .requestLicence(
                        authCodeFile,
                        authCodeStr,
                        md5Str,
                        companyNameStr,
                        identifierStr)
                .compose(RxSchedulers.applyHttpSchedulers())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<AuthResponse>() {
                    @Override
                    public void accept(AuthResponse authResponse) throws Exception {
                        //授权成功
                        if (authResponse.getErrorCode() == 1) {
                            //将licFileBase64Str写入本地文件
                            String licFileBase64Str = authResponse.getLicFileBase64Str();
                            // The decoded bytes are the licence file content, written to the path
                            // the caller supplied.
                            byte[] licFileBytes = Base64.decode(licFileBase64Str, Base64.DEFAULT);
                            Util.writeToFile(licencePath, licFileBytes);

                            // Marks the device as authorised by storing authCode as "1" and stores
                            // latestModelVersion under model_version; both are saved only when
                            // errorCode is 1.
                            SpBaseUtils.saveKey("authCode", "1");
                            SpBaseUtils.saveKey("model_version", latestModelVersion);
                            LogUtil.i(AuthManager.class, "授权成功");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AuthResponse>() {

                    // Request or conversion failures arrive here as an ApiException, and its
                    // message goes to the listener.
                    @Override
                    protected void onError(ApiException e) {
                        if (authListener != null) {
                            authListener.onError(e.message);
                        }
                    }

                    @Override
                    public void onNext(AuthResponse authResponse) {
                        // 1 is the only success code; any other value, 0 included, passes the
                        // server's errorMessage to the listener and logs the device serial
                        // together with the whole response.
                        if (authResponse.getErrorCode() == 1) {
                            //授权成功

                            if (authListener != null) {
                                authListener.onSuccess();
                            }
                        } else {
                            if (authListener != null) {
                                authListener.onError(authResponse.getErrorMessage());
                            }
                            String msg = "算法授权失败：\n deviceSn:" + Constants.CLIENT_ID + "\n exception:" + authResponse.toString();
                            LogUtil.w(AuthManager.class, msg);
                        }
                    }
                });

    }

    /**
     * 获取IOT服务器地址
     */
    public void getIotAddress(AuthListener authListener) {

        HttpManager.baseUrl = "https://auth-host.example:8445/";
        // The device serial from Constants.CLIENT_ID goes into both the URL path and the signed
        // key.
        String deviceSn = Constants.CLIENT_ID;


        long time = System.currentTimeMillis();
        String timestamp = String.valueOf(time);

        // The key wraps the serial and the millisecond timestamp in braces, so serial ABC at
        // timestamp 123 gives {ABC:123}. The same timestamp string is sent as a query parameter
        // next to the sign.
        String key = String.format("{%s:%s}", deviceSn, timestamp);
        String sign = new SecurityUtil().encode(key);

        HttpManager.getInstance()
                .service(AuthService.class)
                .getIotAddress(deviceSn, sign, timestamp)
                .compose(RxSchedulers.applyHttpSchedulers())
                .subscribe(new BaseObserver<Response<IotMessage>>() {

                    @Override
                    public void onNext(Response<IotMessage> response) {
                        String responseString = response.toString();
                        LogUtil.i(AuthManager.class, "Iot地址==" + responseString);
                        // Any exception while parsing or saving is caught and passed to onError.
                        // Otherwise onSuccess is called even when status is not 0 or no URL came
                        // back, and in that case the stored iotIp and iotPort stay as they were.
                        try {
                            //获取成功
                            if (response.getStatus() == 0) {

                                if (response.getData() != null) {
                                    String iotUrl = response.getData().getIotUrl();
                                    //从后台获取到IOT 的地址
                                    if (!TextUtils.isEmpty(iotUrl)) {
                                        String iotUrlTemp = iotUrl.substring(iotUrl.indexOf("//") + 2);
                                        int index = iotUrlTemp.indexOf(":");
                                        String iotIp = iotUrlTemp.substring(0, index);
                                        String iotPort = iotUrlTemp.substring(index + 1);
                                        LogUtil.i(AuthManager.class, "iotIp==" + iotIp + "--iotPort==" + iotPort);
                                        SpBaseUtils.saveKey("iotIp", iotIp);
                                        SpBaseUtils.saveKey("iotPort", iotPort);
                                    }
                                }
                            }

                            //获取服务器地址成功
                            if (authListener != null) {
                                authListener.onSuccess();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (authListener != null) {
                                authListener.onError(e.getMessage());
                            }
                        }
                    }

                    // The listener receives the ApiException message, and the failure is logged at
                    // info level with the serial.
                    @Override
                    protected void onError(ApiException e) {
                        if (authListener != null) {
                            authListener.onError(e.message);
                        }
                        String msg = "获取IOT地址失败：SN:" + deviceSn + "Exception==" + e.toString();
                        LogUtil.i(AuthManager.class, msg);
                    }
                });

    }

    /**
     * 获取测试IOT服务器地址
     */
    public void getIotAddressTest(AuthListener authListener) {
        // Follows the same flow as getIotAddress but calls the getIotAddressTest endpoint; its
        // result overwrites the same iotIp and iotPort keys, so whichever call finishes last
        // decides the stored address.
        HttpManager.baseUrl = "https://auth-host.example:8445/";
        String deviceSn = Constants.CLIENT_ID;

        long time = System.currentTimeMillis();
        String timestamp = String.valueOf(time);

        String key = String.format("{%s:%s}", deviceSn, timestamp);
        String sign = new SecurityUtil().encode(key);

        HttpManager.getInstance()
                .service(AuthService.class)
                .getIotAddressTest(deviceSn, sign, timestamp)
                .compose(RxSchedulers.applyHttpSchedulers())
                .subscribe(new BaseObserver<Response<IotMessage>>() {

                    @Override
                    public void onNext(Response<IotMessage> response) {
                        String responseString = response.toString();
                        LogUtil.i(AuthManager.class, "Iot地址==" + responseString);
                        try {
                            //获取成功
                            if (response.getStatus() == 0) {

                                if (response.getData() != null) {
                                    String iotUrl = response.getData().getIotUrl();
                                    //从后台获取到IOT 的地址
                                    if (!TextUtils.isEmpty(iotUrl)) {
                                        // Parsed as in getIotAddress: the text after // is split
                                        // at the first colon into host and port.
                                        String iotUrlTemp = iotUrl.substring(iotUrl.indexOf("//") + 2);
                                        int index = iotUrlTemp.indexOf(":");
                                        String iotIp = iotUrlTemp.substring(0, index);
                                        String iotPort = iotUrlTemp.substring(index + 1);
                                        LogUtil.i(AuthManager.class, "iotIp==" + iotIp + "--iotPort==" + iotPort);
                                        SpBaseUtils.saveKey("iotIp", iotIp);
                                        SpBaseUtils.saveKey("iotPort", iotPort);
                                    }
                                }
                            }

                            //获取服务器地址成功
                            if (authListener != null) {
                                authListener.onSuccess();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (authListener != null) {
                                authListener.onError(e.getMessage());
                            }
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        if (authListener != null) {
                            authListener.onError(e.message);
                        }
                        String msg = "获取IOT地址失败：SN:" + deviceSn + "Exception==" + e.toString();
                        LogUtil.i(AuthManager.class, msg);
                    }
                });

    }

}
