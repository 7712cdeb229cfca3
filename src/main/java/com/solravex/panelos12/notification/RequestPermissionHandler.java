/*
 * Checks a set of permissions and reports the outcome through a RequestPermissionListener. The
 * caller first calls requestPermission, then forwards its activity's permission results to
 * onRequestPermissionsResult, which picks the listener's onSuccess or onFailed.
 */
package com.solravex.panelos12.notification;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks only for the permissions not yet granted and reports the outcome of its own request code.
 */
public class RequestPermissionHandler {

    /**
     * Only the latest request's code and listener are kept, so a second request replaces the first
     * one's.
     */
    private int mRequestCode;
    private RequestPermissionListener mListener;

    public void requestPermission(Activity activity, String[] permissions, int requestCode,
                                  RequestPermissionListener listener) {
        mRequestCode = requestCode;
        mListener = listener;
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // When every permission is already granted, no dialog is shown and the listener hears
            // onSuccess at once.
            listener.onSuccess();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * An empty result means the request was interrupted, which counts as failed.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode) {
            return;
        }
        // Starting from the length test makes an empty array fail; with {GRANTED, DENIED} the loop
        // ends false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mListener.onSuccess();
        } else {
            mListener.onFailed();
        }
    }

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }
}
