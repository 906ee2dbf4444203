/*
 * Sends a request asynchronously on one shared OkHttp client with 10-second connect and read
 * timeouts. It then hands the outcome to the listener held in a DisposeDataHandle, on the Android
 * main thread. A successful reply delivers the body text to onSuccess. A transport error, an
 * unsuccessful status, or a failure reading the body delivers an OkHttpException with code -1 to
 * onFailure.
 */
package com.uu.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.uu.okhttp.exception.OkHttpException;
import com.uu.okhttp.listener.DisposeDataHandle;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Sends requests; listeners hear back on the main thread. */
public class CommonOkHttpClient {

    private static final int TIME_OUT = 10;
    private static final int NETWORK_ERROR = -1;

    /**
     * One client is shared by every call, so connections and threads are pooled, and the timeouts
     * are in seconds.
     */
    private static OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .build();

    public static Call post(Request request, DisposeDataHandle handle) {
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, which is why results go through
        // deliver.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handle, false, new OkHttpException(NETWORK_ERROR, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status is checked so that an error reply's text
                    // can go into the message, e.g. a 500 with body "oops" gives "HTTP 500 oops".
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(handle, true, body);
                    } else {
                        deliver(handle, false, new OkHttpException(NETWORK_ERROR, "HTTP " + response.code() + " " + body));
                    }
                } catch (IOException e) {
                    // A body read error is routed through onFailure so the listener sees the same
                    // NETWORK_ERROR form as a transport failure.
                    onFailure(call, e);
                }
            }
        });
        return call;
    }

    private static void deliver(DisposeDataHandle handle, boolean success, Object result) {
        // Posting to the main looper lets listeners touch views. success picks the listener
        // method, and result is either the body String or an OkHttpException.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    handle.mListener.onSuccess(result);
                } else {
                    handle.mListener.onFailure(result);
                }
            }
        });
    }
}
