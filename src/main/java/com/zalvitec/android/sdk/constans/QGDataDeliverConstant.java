/*
 * Numeric event codes grouped by init, login, logout and pay. Each group runs start, success, then
 * cancel or failure, in consecutive values from 17210001 to 17210012.
 */
package com.zalvitec.android.sdk.constans;

public class QGDataDeliverConstant {
    //init
    public static final int QUICK_INIT_ST = 17210001;
    public static final int QUICK_INIT_SUCCESS = 17210002;
    public static final int QUICK_INIT_FAILED = 17210003;
    //login
    public static final int QUICK_LOGIN_ST = 17210004;
    public static final int QUICK_LOGIN_SUCCESS = 17210005;
    public static final int QUICK_LOGIN_CANCEL = 17210006;
    public static final int QUICK_LOGIN_FAILED = 17210007;
    //logout
    public static final int QUICK__LOGOUT = 17210008;
    //pay
    public static final int QUICK_PAY_ST = 17210009;
    public static final int QUICK_PAY_SUCCESS = 17210010;
    public static final int QUICK_PAY_CANCEL = 17210011;
    public static final int QUICK_PAY_FAILED = 17210012;
}
