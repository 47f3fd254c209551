/*
 * Holds the text and events for the main screen, bound through data binding. The constructor fills
 * the school name, class name and a one-time date string, then subscribes to "get_weather"
 * messages on the default Messenger. Each such message stores the city and asks the model for
 * weather, which observers of weatherLiveData receive. Clicks reach the view only through the two
 * SingleLiveEvent fields, so each click is delivered once.
 */
package com.dormenix.classface.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.dormenix.classface.bean.WeatherInfo;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.model.MainModel;
import com.dormenix.edus.base.utils.DateUtils;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.command.BindingConsumer;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.ToastUtils;

public class MainViewModel extends BaseViewModel<MainModel> {
    //界面 学校名称 班级
    public ObservableField<String> schoolName = new ObservableField<>();
    public ObservableField<String> className = new ObservableField<>();
    public ObservableField<String> dateTime = new ObservableField<>();
    public ObservableField<String> weather = new ObservableField<>();
    public ObservableField<String> cityName = new ObservableField<>();
    //长按事件
    public SingleLiveEvent<Boolean> longClickEvent = new SingleLiveEvent<>();
    //时间单击点击事件
    public SingleLiveEvent<Boolean> showClickEvent = new SingleLiveEvent<>();
    /**
     * Starts true, so the first time click posts false, the second posts true, and so on.
     */
    boolean isShow = true;
    public MutableLiveData<WeatherInfo> weatherLiveData = new MutableLiveData<>();
    /**
     * The date is read once here and not refreshed by this class, so it shows the moment of
     * construction until something else sets dateTime.
     */
    public MainViewModel(@NonNull Application application, MainModel model) {
        super(application, model);
        String sDate = DateUtils.getStringDate("yyyy年MM月dd日  HH:mm:ss");
        dateTime.set(sDate);
        schoolName.set(Constants.SCHOOL);
        className.set(Constants.CLASS_NAME);
        // Registration is keyed by both the "get_weather" token and the String type, so a sender
        // must use the same token with a String payload to reach this consumer.
        Messenger.getDefault().register(this, "get_weather", String.class
                , new BindingConsumer<String>() {
                    @Override
                    public void call(String city) {
                        cityName.set(city);
                        // Setting cityName before the request lets the city show even if the
                        // weather call never returns.
                        getWeather(city);
                    }
                });
    }
    public void getWeather(String city) {
        // Hands weatherLiveData to the model, so it is observers of that field, not this method,
        // that see the weather.
        model.getWeather(city, weatherLiveData);
    }
    /**
     * 长按事件点击命令
     */
    public BindingCommand btnOnLongClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // call() fires the event with no value, so observers must react to the firing itself
            // rather than to its Boolean.
            longClickEvent.call();
        }
    });
    /**
     * 时间单击点击事件点击命令
     */
    public BindingCommand btnOnClickShowCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            isShow = !isShow;
            // postValue lets the toggle be sent from any thread, and observers get the new state,
            // e.g. false after the first click.
            showClickEvent.postValue(isShow);
        }
    });
    public BindingCommand<Integer> onPageSelectedCommand = new BindingCommand<>(new BindingConsumer<Integer>() {
        @Override
        public void call(Integer position) {
            // Shows the new page index as a short toast, e.g. "ViewPager切换：2" when page 2 is
            // selected.
            ToastUtils.showShort("ViewPager切换：" + position);
        }
    });

}
