// Stand-in for mvvmhabit's BaseViewModel (me.goldze.mvvmhabit.base, not served): an
// AndroidViewModel holding its model, observing the screen's lifecycle, and knowing (weakly) the
// screen's Rx lifecycle provider.
package me.goldze.mvvmhabit.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleObserver;

import com.trello.rxlifecycle3.LifecycleProvider;

import java.lang.ref.WeakReference;

import me.goldze.mvvmhabit.utils.Utils;

public class BaseViewModel<M extends BaseModel> extends AndroidViewModel implements LifecycleObserver {
    protected M model;
    private WeakReference<LifecycleProvider> lifecycle;

    public BaseViewModel(@NonNull Application application, M model) {
        super(application);
        this.model = model;
        Utils.init(application);
    }

    public void injectLifecycleProvider(LifecycleProvider lifecycle) {
        this.lifecycle = new WeakReference<>(lifecycle);
    }

    public void registerRxBus() {
    }

    public void removeRxBus() {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (model != null) {
            model.onCleared();
        }
    }
}
