// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks the system for the
// permissions not yet granted, through a headless fragment, and emits one Permission per name.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                answers.add(Observable.just(new Permission(name, true, false)));
            } else {
                toAsk.add(name);
            }
        }
        if (!toAsk.isEmpty()) {
            final String[] names = toAsk.toArray(new String[0]);
            // asked once the answers are subscribed to, so no answer comes before its subscriber
            answers.add(Observable.defer(() -> fragment().request(names)));
        }
        // Names already granted when requestEach is called are emitted first, and the asked ones
        // after them. So with requestEach(A, B), where only B is granted, B comes out before A.
        // RxPermissions itself keeps the order of the names and checks them only once subscribed
        // to.
        return Observable.concat(answers);
    }

    private RequestFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        private PublishSubject<Permission> subject;
        private int pending;

        Observable<Permission> request(String[] names) {
            final PublishSubject<Permission> answers = PublishSubject.create();
            subject = answers;
            pending = names.length;
            requestPermissions(names, REQUEST_CODE);
            return answers;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || subject == null) {
                return;
            }
            PublishSubject<Permission> answers = subject;
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                answers.onNext(new Permission(permissions[i], granted,
                        ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permissions[i])));
                pending--;
            }
            if (pending <= 0) {
                subject = null;
                answers.onComplete();
            }
        }
    }
}
