package com.zalvitec.android.sdk.config;

/**
 * Where the SDK server is. QGConstant reads baseUrl when it loads, so set it before that.
 */
public class ServerConfig {
    // The SDK server stand-in on this machine (port 18790).
    public static String baseUrl = "http://127.0.0.1:18790/qg";
}
