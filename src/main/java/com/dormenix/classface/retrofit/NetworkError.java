/*
 * Turns any request failure into a user-facing reaction chosen by error code. It first maps the
 * throwable to a code and message through RetrofitException, then either opens AuthActivity, stays
 * silent, shows a fixed parse-error toast, posts a re-login event on EventBus, or shows the
 * message as a toast.
 */
package com.dormenix.classface.retrofit;

import android.content.Intent;
import android.util.Log;

import com.dormenix.classface.MyApplication;
import com.dormenix.classface.entity.LoginResponsePost;
import com.dormenix.classface.ui.activity.AuthActivity;
import com.dormenix.edus.base.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class NetworkError {
    public static void error(Throwable e) {
        // All branching uses only the mapped code, never the raw exception type.
        RetrofitException.ResponeThrowable throwable = RetrofitException.retrofitException(e);
        int exception = throwable.code;
        switch (exception) {
            case -1:
                //需要重新认证
                MyApplication.getApp().startActivity(new Intent(MyApplication.getApp(), AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 502:
            case 1005:
            case 1000:
            case 1002:
            // All five codes fall through to the same break, so these errors are dropped with no
            // toast.
            case 1003:
                //不提示
                break;
            case 1001:
                //解析错误
                ToastUtils.showLongToast("解析错误，请联系管理员！");
                break;
            case 10005:
                Log.d("relogin","NetworkError..................");
                // Listeners subscribed to LoginResponsePost perform the re-login; with no
                // subscriber, this post has no effect.
                EventBus.getDefault().post(new LoginResponsePost());
                break;
            default:
                // Any unlisted code shows the mapped message as-is, which may be null or text
                // meant for developers.
                ToastUtils.showLongToast(throwable.message);
                break;
        }
    }
}
