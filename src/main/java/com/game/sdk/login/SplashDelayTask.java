/*
 * Waits 2.5 seconds on a worker thread, then calls the listener on the main thread with a null
 * result, giving the caller a fixed delay before its next step.
 */
package com.game.sdk.login;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class SplashDelayTask extends AsyncTask {

    private LoginResultListener listener;

    public SplashDelayTask(Context context, LoginResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            Log.e("catch", "doInBackground: ", e);
            // An interrupt restores the thread's flag, and the callback is still delivered, only
            // earlier.
            Thread.currentThread().interrupt();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (null != listener){
            listener.onResult(null);
        }
    }

}
