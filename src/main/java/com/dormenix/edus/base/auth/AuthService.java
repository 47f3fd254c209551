package com.dormenix.edus.base.auth;

import com.dormenix.edus.base.entity.AuthResponse;
import com.dormenix.edus.base.entity.IotMessage;
import com.dormenix.edus.base.entity.Response;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 获取算法授权；
 * 获取IOT地址
 */
public interface AuthService {
    /**
     * 获取算法授权
     *
     * @param authFile    授权文件
     * @param authCode    授权码
     * @param md5         授权文件MD5
     * @param companyName 公司名称
     * @param identifier  设备识别码
     */
    @Multipart
    @POST("https://auth-host.example:8445/api/v2/getLicenseFile")
    Observable<AuthResponse> requestLicence(@Part MultipartBody.Part authFile,
                                            @Part("authCode") RequestBody authCode,
                                            @Part("md5") RequestBody md5,
                                            @Part("companyName") RequestBody companyName,
                                            @Part("identifier") RequestBody identifier
    );

    /**
     * 获取IOT服务器地址
     */
    @GET("http://iot-host.example:58183/api/v1/device/queryDeviceIotConfig/{deviceSn}")
    Observable<Response<IotMessage>> getIotAddress(@Path("deviceSn") String deviceSn, @Query("sign") String sign, @Query("timestamp") String timestamp);

    /**
     * 获取测试IOT服务器地址
     */
    @GET("http://192.168.109.182:58082/api/v1/device/queryDeviceIotConfig/{deviceSn}")
    Observable<Response<IotMessage>> getIotAddressTest(@Path("deviceSn") String deviceSn, @Query("sign") String sign, @Query("timestamp") String timestamp);
}
