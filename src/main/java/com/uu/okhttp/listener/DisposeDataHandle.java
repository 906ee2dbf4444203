package com.uu.okhttp.listener;

/** Carries the listener of one request. */
public class DisposeDataHandle {

    public DisposeDataListener mListener;

    public DisposeDataHandle(DisposeDataListener listener) {
        mListener = listener;
    }
}
