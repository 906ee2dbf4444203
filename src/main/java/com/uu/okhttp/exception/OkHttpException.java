package com.uu.okhttp.exception;

/**
 * A failed request: ecode -1 for a network error or a non-2xx reply, emsg what went wrong.
 */
public class OkHttpException extends Exception {

    private int ecode;
    private Object emsg;

    public OkHttpException(int ecode, Object emsg) {
        super(String.valueOf(emsg));
        this.ecode = ecode;
        this.emsg = emsg;
    }

    public int getEcode() {
        return ecode;
    }

    public Object getEmsg() {
        return emsg;
    }
}
