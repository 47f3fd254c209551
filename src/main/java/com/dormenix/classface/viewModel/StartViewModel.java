/*
 * Drives the start screen: login, device configuration lookup and school lookup, each passed to
 * the model with a LiveData for its result. All three requests report failure into the same
 * loginErrorLiveData, so its observer sees errors from any of them. A long press is passed to the
 * view as a one-shot event.
 */
package com.dormenix.classface.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.dormenix.classface.bean.DeviceInfo;
import com.dormenix.classface.bean.LoginInfo;
import com.dormenix.classface.bean.SchoolInfo;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.model.StartModel;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

public class StartViewModel extends BaseViewModel<StartModel> {
    public MutableLiveData<LoginInfo> loginLiveData = new MutableLiveData<>();
    public MutableLiveData<String> loginErrorLiveData = new MutableLiveData<>();
    public MutableLiveData<DeviceInfo> deviceConfigLiveData = new MutableLiveData<>();
    public MutableLiveData<DeviceInfo> deviceConfigErrorLiveData = new MutableLiveData<>();
    public MutableLiveData<SchoolInfo> schoolLiveData = new MutableLiveData<>();
    //长按事件
    public SingleLiveEvent<Boolean> longClickEvent = new SingleLiveEvent<>();
    public StartViewModel(@NonNull Application application, StartModel model) {
        super(application, model);
    }

    public void ajaxLogin() {
        // Login results go to loginLiveData and any failure goes to loginErrorLiveData.
        model.ajaxLogin(loginLiveData, loginErrorLiveData);
    }

    public void queryDeviceInfo(String deviceId) {
        // The caller supplies the device id, and the result lands in deviceConfigLiveData.
        model.queryDeviceInfo(deviceId, deviceConfigLiveData, loginErrorLiveData);
    }

    public void querySchoolById() {
        // The school id comes from Constants, not from the device lookup, so it is the same on
        // every call.
        model.querySchoolById(Constants.SCHOOL_ID, schoolLiveData,loginErrorLiveData);
    }
    /**
     * 长按事件点击命令
     */
    public BindingCommand btnOnLongClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Fires the long-press event once for the observing view.
            longClickEvent.call();
        }
    });
}
