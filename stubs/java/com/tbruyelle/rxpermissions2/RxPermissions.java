/*
 * Stand-in for the RxPermissions library (not served by any registry): asks the system for runtime
 * permissions through a headless fragment of the given activity and emits the answers as RxJava
 * streams. Permissions already granted are answered at once without asking.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String FRAGMENT_TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One Permission per name, in the order given. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<String> toAsk = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    toAsk.add(permission);
                }
            }
            // No names at all also reach this branch: this stub then emits nothing, and request()
            // gives true, unlike RxPermissions, which throws IllegalArgumentException when no
            // permission is given.
            if (toAsk.isEmpty()) {
                return Observable.fromArray(permissions).map(name -> new Permission(name, true));
            }
            return requestFragment().ask(permissions, toAsk.toArray(new String[0]));
        });
    }

    /** A single true when every permission is granted, false otherwise. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    /** Headless fragment that receives the system's answer to the one request in progress. */
    public static class RequestFragment extends Fragment {
        private PublishSubject<Permission> pending;
        private String[] requested;

        Observable<Permission> ask(String[] all, String[] toAsk) {
            // A new ask replaces a pending subject, which then never completes. RxPermissions
            // instead keeps one subject per permission name, so overlapping requests are all
            // answered.
            pending = PublishSubject.create();
            requested = all;
            requestPermissions(toAsk, REQUEST_CODE);
            return pending;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            List<String> asked = Arrays.asList(permissions);
            PublishSubject<Permission> subject = pending;
            pending = null;
            for (String name : requested) {
                int index = asked.indexOf(name);
                // Names not asked were granted before the request.
                subject.onNext(new Permission(name, index < 0 || grantResults[index] == PackageManager.PERMISSION_GRANTED));
            }
            subject.onComplete();
        }
    }
}
