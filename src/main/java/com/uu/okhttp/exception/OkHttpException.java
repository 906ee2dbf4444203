/*
 * Exception for a failed request that keeps an int code and the raw message object, and uses the
 * message's string form as the exception text.
 */
package com.uu.okhttp.exception;

/** A failed request. */
public class OkHttpException extends Exception {

    private int ecode;
    private Object emsg;

    public OkHttpException(int ecode, Object emsg) {
        // String.valueOf turns a null emsg into the text "null" instead of failing.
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
