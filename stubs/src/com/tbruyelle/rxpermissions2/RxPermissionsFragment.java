/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), written from the app's calls: the
 * headless fragment that sends the framework's permission requests and receives their answers.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {
    private final SparseArray<PublishSubject<Boolean>> mPending = new SparseArray<>();
    private int mNextRequestCode = 1;

    Observable<Boolean> ask(String[] permissions) {
        // A new request code for each call ties every answer to its own subject; the library's
        // fragment uses one fixed code and keeps a subject for each permission name.
        int requestCode = mNextRequestCode++;
        PublishSubject<Boolean> answer = PublishSubject.create();
        mPending.put(requestCode, answer);
        requestPermissions(permissions, requestCode);
        return answer;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PublishSubject<Boolean> answer = mPending.get(requestCode);
        if (answer == null) {
            return;
        }
        mPending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        answer.onNext(granted);
        answer.onComplete();
    }
}
