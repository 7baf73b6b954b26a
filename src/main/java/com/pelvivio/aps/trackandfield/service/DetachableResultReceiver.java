/*
 * Lets a caller hand out a ResultReceiver whose target can change later: callback is a public
 * field that may be set or cleared at any time. onReceiveResult checks it for each result and runs
 * on the constructor's handler thread when a handler is given.
 */
package com.pelvivio.aps.trackandfield.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

// Forwards results to the attached callback, or drops them when no callback is attached.
public class DetachableResultReceiver extends ResultReceiver {
    public interface ResultCallback {
        void onResult(int resultCode, Bundle resultData);
    }

    public ResultCallback callback;

    public DetachableResultReceiver(final Handler handler) {
        super(handler);
    }

    @Override
    public void onReceiveResult(final int resultCode, final Bundle resultData) {
        if (callback != null) {
            callback.onResult(resultCode, resultData);

        } else {
            Log.w("DetachableResultReceiver","Dropping result on floor for code " + resultCode + ": " + resultData);
        }
    }
}
