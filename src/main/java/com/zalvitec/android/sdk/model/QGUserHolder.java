/*
 * Immutable login outcome carrying one of three state codes: 1 success, 2 cancel, 3 failed. Any
 * other int is stored as given.
 */
package com.zalvitec.android.sdk.model;

/** The outcome of a login. */
public class QGUserHolder {

    public static final int STATE_SUCCESS = 1;
    public static final int STATE_CANCEL = 2;
    public static final int STATE_FAILED = 3;

    private final int stateCode;

    public QGUserHolder(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }
}
