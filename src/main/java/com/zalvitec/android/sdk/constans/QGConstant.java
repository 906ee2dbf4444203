/*
 * Shared constants for the SDK. They cover result flags, payment-way and login-type codes sent as
 * strings, and signing keys. They also hold server URLs or paths, intent action names,
 * shared-preference names and keys, payment error codes, and activity request and result codes.
 * Two URLs are built from ServerConfig.baseUrl, and the rest are literals.
 */
package com.zalvitec.android.sdk.constans;

import com.zalvitec.android.sdk.config.ServerConfig;

public class QGConstant {
    /**
     * Paired result flags: 0 for failure, 1 for success.
     */
    public static final int RESULT_FAILED = 0;
    public static final int RESULT_SUCCESSFUL = 1;

    /**
     * PayWay 钱购Id
     */
    public static final String PAY_WAY_GOOGLE_PLAY = "2";
    /**
     * Payment-way codes are strings, so they must be compared with equals rather than ==.
     */
    public static final String PAY_WAY_OTHER = "3";
    public static final String PAY_WAY_JUST_THIRD_PAY = "4";
    public static final String PAY_WAY_ONESTORE = "7";
    public static final String PAY_WAY_ONESTORE_AND_THIRD = "8";

    /**
     * Signing key values used by callers that sign requests or URLs.
     */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static final String URL_SIGN_KEY = "YOUR_URL_SIGN_KEY";
    /**
     * Concatenated from ServerConfig.baseUrl when this class is initialized, or at compile time if
     * that field is a constant, so later changes to baseUrl are not seen here.
     */
    public static final String REDEEM_CODE_URL = ServerConfig.baseUrl + "/secent/uorderCent";

    /**
     * Relative paths with no base URL, so callers must prepend one.
     */
    public static final String SECENT_PYV2 = "/secent/pyv2";
    public static final String PAYH5_PAY_CENTER = "/payH5/payCenter";




    /**
     * Login-type codes, held as strings, that identify which sign-in method a user chose.
     */
    public static final String LOGIN_OPEN_TYPE_YOUKE = "1";
    public static final String LOGIN_OPEN_TYPE_FACEBOOK = "6";
    public static final String LOGIN_OPEN_TYPE_GOOGLE = "8";
    public static final String LOGIN_OPEN_TYPE_NAVER = "9";//네이버
    public static final String LOGIN_OPEN_TYPE_TWITTER = "10";//트위터
    public static final String LOGIN_OPEN_TYPE_LINE = "11";//라인
    public static final String LOGIN_OPEN_TYPE_CDKEY = "12";//CDKEY
    public static final String LOGIN_OPEN_TYPE_EMAIL = "13";//邮箱登录
    public static final String LOGIN_OPEN_TYPE_VK = "14";//VK (VKontakte)
    public static final String LOGIN_OPEN_TYPE_PLAYGAME = "17";  //Google/Play Games Login

    /**
     * Intent action names, mostly in success and error pairs; a receiver matches only on the exact
     * string value.
     */
    public static final String BROADCAST_GET_USERINFO = "com.quickgame.android.sdk.GET_USERINFO";
    public static final String BROADCAST_GET_USERINFO_ERR = "com.quickgame.android.sdk.GET_USERINFO_ERROR";

    public static final String BROADCAST_UPDATE_USERINFO = "com.quickgame.android.sdk.UPDATE_USER";
    public static final String BROADCAST_UPDATE_USERINFO_ERROR = "com.quickgame.android.sdk.UPDATE_USER_ERROR";

    public static final String BROADCAST_CARD_TYPES = "com.quickgame.android.sdk.CARD_TYPES";
    public static final String BROADCAST_CARD_TYPES_ERR = "com.quickgame.android.sdk.CARD_TYPES_ERROR";

    public static final String REQUEST_PAY_CARD = "com.quickgame.android.sdk.PAY_CARD";

    public static final String REQUEST_MODIFY_AVATAR = "com.quickgame.android.sdk.MODIFY_AVATAR";
    public static final String REQUEST_MODIFY_PASSWORD = "com.quickgame.android.sdk.MODIYF_PASSWORD";

    public static final String REQUEST_AUTO_REGIST = "com.quickgame.android.sdk.AUTO_REGIST";
    public static final String REQUEST_GUEST_REGIST = "com.quickgame.android.sdk.GUEST_REGIST";
    public static final String REQUEST_ACCOUNT_REGIST = "com.quickgame.android.sdk.ACCOUNT_REGIST";
    public static final String REQUEST_ACCOUNT_LOGIN = "com.quickgame.android.sdk.ACCOUNT_LOGIN";
    public static final String REQUEST_AUTO_LOGIN = "com.quickgame.android.sdk.AUTO_LOGIN";
    public static final String REQUEST_AUTO_LOGIN_WITHOUT_VIEW = "com.quickgame.android.sdk.AUTO_LOGIN_WITHOUT_VIEW";
    public static final String REQUEST_FAQ_LIST = "com.quickgame.android.sdk.FAQ_LIST";
    public static final String REQUEST_GIFT_LIST = "com.quickgame.android.sdk.GIFT_LIST";
    public static final String REQUEST_MY_PROBLEM = "com.quickgame.android.sdk.MY_PROBLEM";
    public static final String REQUEST_GUEST_PROBLEM = "com.quickgame.android.sdk.GUEST_PROBLEM";
    public static final String REQUEST_PAY_ORDER = "com.quickgame.android.sdk.PAY_ORDER";
    public static final String REQUEST_REPAY_ORDER = "com.quickgame.android.sdk.REPAY_ORDER";
    public static final String REQUEST_FB_LIKE_EVENT = "com.quickgame.android.sdk.FB_LIKE_EVENT";
    public static final String REQUEST_FB_SHARE_EVENT = "com.quickgame.android.sdk.FB_SHARE_EVENT";
    public static final String REQUEST_FB_INVITE_EVENT = "com.quickgame.android.sdk.FB_INVITE_EVENT";
    public static final String REQUEST_FB_ACT_INIT = "com.quickgame.android.sdk.FB_ACT_INIT";
    public static final String REQUEST_FB_USER_CLAIM_EVENT = "com.quickgame.android.sdk.FB_USER_CLAIM_EVENT";
    public static final String REQUEST_THIRD_LOGIN_UNBIND = "com.quickgame.android.sdk.THIRD_LOGIN_UNBIND";
    public static final String REQUEST_THIRD_LOGIN_BIND = "com.quickgame.android.sdk.THIRD_LOGIN_BIND";
    public static final String REQUEST_LOGIN_GUEST = "com.quickgame.android.sdk.LOGIN_RAND";
    public static final String REQUEST_PHONE_LOGIN = "com.quickgame.android.sdk.PHONE_LOGIN";
    public static final String REQUEST_PHONE_VERIFY_NUMBER = "com.quickgame.android.sdk.PHONE_VERIFY";
    public static final String REQUEST_GUEST_REGIST_PHONE = "com.quickgame.android.sdk.GUEST_REGIST_PHONE";
    public static final String REQUEST_GUEST_REGIST_EMAIL = "com.quickgame.android.sdk.GUEST_REGIST_EMAIL";
    public static final String REQUEST_RESET_PASSWORD = "com.quickgame.android.sdk.RESET_PASSWORD";
    public static final String REQUEST_USER_AGREEMENT = "com.quickgame.android.sdk.USER_AGREEMENT";
    public static final String REQUEST_PHONE_BIND = "com.quickgame.android.sdk.PHONE_BIND";
    public static final String REQUEST_EMAIL_VERIFY = "com.quickgame.android.sdk.EMAIL_VERIFY";
    public static final String REQUEST_PHONE_UNBIND = "com.quickgame.android.sdk.PHONE_UNBIND";
    public static final String REQUEST_ACTIVE_INFO = "com.quickgame.android.sdk.ACTIVE_INFO";
    public static final String REQUEST_GET_CDKEY_FAIL = "com.quickgame.android.sdk.GET_CDKEY_FAIL";
    public static final String REQUEST_GET_CDKEY_SUCCESS = "com.quickgame.android.sdk.GET_CDKEY_SUCCESS";
    public static final String REQUEST_VERIFY_ACTIVE_CODE = "com.quickgame.android.sdk.VERIFY_ACTIVE_CODE";
    public static final String REQUEST_LOGIN = "com.quickgame.android.sdk.LOGIN";
    public static final String REQUEST_AUTH_PROBLEM = "com.quickgame.android.sdk.AUTH_PROBLEM";
    public static final String REQUEST_BIND_PHONE_FROM_NOTICE = "com.quickgame.android.sdk.PHONE_BIND_FORM_NOTICE";
    /**
     * History variants end in ON_START in their value, while current-order variants do not, which
     * keeps the two checks distinct.
     */
    public static final String REQUEST_VERIFY_GOOGLE_PLAY_HISTORY_ORDER = "com.quickgame.android.sdk.VERIFY_GOOGLE_PLAY_ON_START";
    public static final String REQUEST_VERIFY_GOOGLE_PLAY_CURRENT_ORDER = "com.quickgame.android.sdk.VERIFY_GOOGLE_PLAY";
    public static final String REQUEST_VERIFY_ONESTORE_HISTORY_ORDER = "com.quickgame.android.sdk.VERIFY_ONESTORE_ON_START";
    public static final String REQUEST_VERIFY_ONESTORE_CURRENT_ORDER = "com.quickgame.android.sdk.VERIFY_ONESTORE";
    public static final String REQUEST_CHECK_REG_VISITOR = "com.quickgame.android.sdk.CHECK_REG_VISITOR";

    public static final String LOGOUT = "com.quickgame.android.sdk.LOGOUT";


    /**
     * Shared-preferences file name, and the key under which a device id is stored in it.
     */
    public static final String SHARED_PREFERENCES_FILE_NAME = "qk_sdk";
    public static final String SHARED_PREFERENCES_KEY_DEVICE_ID = "qk_sdk_device_idl";


    /**
     * Each payment error code equals the number in its own name.
     */
    public static final int PAY_ERROR_CODE_50024 = 50024;
    public static final int PAY_ERROR_CODE_50014 = 50014;
    public static final int PAY_ERROR_CODE_50015 = 50015;
    public static final int PAY_ERROR_CODE_50023 = 50023;
    public static final int PAY_ERROR_CODE_50009 = 50009;
	public static final int PAY_ERROR_CODE_50010 = 50010;
	public static final int PAY_ERROR_CODE_50013 = 50013;
	public static final int PAY_ERROR_CODE_50025 = 50025;



	/**
	 * Built from ServerConfig.baseUrl under the same initialization rule as REDEEM_CODE_URL.
	 */
	public static final String FACEBOOK_SHARE_URL = ServerConfig.baseUrl + "/payH5/fbActive";

    /**
     * Request codes for permission requests and their results.
     */
    public static final int ACTIVITY_PERMISSION_REQUEST = 1002;
    public static final int ACTIVITY_PERMISSION_REQUEST_RESULT = 9999;
    /**
     * Custom result codes 1000 and 1001, which differ from Activity.RESULT_OK (-1), so they must
     * not be mixed with the platform's codes.
     */
    public static final int ACTIVITY_RESULT_OK = 1000; //返回OK
    public static final int ACTIVITY_RESULT_FAILED = 1001; //回调失败

    public static final String REFUND_WARNING_HAD_SHOW = "warning"; //已经显示过提示

    /**
     * This is the four-letter string, not a Java null reference, and must be compared with equals.
     */
    public static final String NULL_VALUE = "null"; //空值

    /**
     * Email purpose codes 1, 2 and 4.
     */
    public static final int EMAIL_TPYE_REGISTER = 1;

    public static final int EMAIL_TYPE_BIND = 2;

    public static final int EMAIL_TYPE_FIND_PASSWORD = 4;

    /**
     * Preference key for how many times the refund warning has been shown.
     */
    public static final String SHARED_SHOW_REFUND_WARNING_TIMES = "qk_sdk_refund_warning_times";

}
