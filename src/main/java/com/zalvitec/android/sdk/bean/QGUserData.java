/*
 * Immutable holder of a login's uid, token, guest flag, open type and pre-registration flag. The
 * no-argument constructor leaves the strings empty rather than null and both flags false.
 */
package com.zalvitec.android.sdk.bean;

/** The user a login gave. */
public class QGUserData {

    private String uid = "";
    private String token = "";
    private boolean guest;
    private String openType = "";
    private boolean preReg;

    public QGUserData() {
    }

    /**
     * Stores its arguments as given, so a null passed in stays null.
     */
    public QGUserData(String uid, String token, boolean guest, String openType, boolean preReg) {
        this.uid = uid;
        this.token = token;
        this.guest = guest;
        this.openType = openType;
        this.preReg = preReg;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public boolean isGuest() {
        return guest;
    }

    public String getOpenType() {
        return openType;
    }

    public boolean isPreReg() {
        return preReg;
    }
}
