/*
 * Requests a city's weather forecast and delivers it through a caller-supplied LiveData.
 * getWeather builds the request URL, runs the Retrofit call on the IO scheduler and observes on
 * the main thread. It then either posts the parsed WeatherInfo or hands the failure to
 * NetworkError.
 */
package com.dormenix.classface.model;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.dormenix.classface.bean.WeatherInfo;
import com.dormenix.classface.retrofit.NetworkError;
import com.dormenix.classface.retrofit.RetrofitServiceManager;
import com.dormenix.classface.service.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import me.goldze.mvvmhabit.base.BaseModel;

public class MainModel extends BaseModel {
    public void getWeather(String city, final MutableLiveData<WeatherInfo> liveData){
        // The base can be overridden with the classface.weather.url system property; the city
        // value is appended as given after weather_mini?city=.
        String url = System.getProperty("classface.weather.url", "http://wthrcdn.etouch.cn/") + "weather_mini?city=" + city;
        RetrofitServiceManager.getInstance()
                .create(ApiService.class)
                .getWeather(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WeatherInfo>() {
                       @Override
                       public void accept(WeatherInfo info) throws Exception {
                           // If data or forecast is null this throws, and RxJava passes that
                           // exception to the error consumer below, so liveData is not posted.
                           Log.d("weather", info.data.forecast.size() + "");
                           liveData.postValue(info);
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
