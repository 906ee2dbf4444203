package com.zalvitec.android.sdk.config;

/** Where the SDK server is; QGConstant reads it when it loads. */
public class ServerConfig {
    public static String baseUrl = "http://127.0.0.1:18790/qg";
}
