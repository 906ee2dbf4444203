/*
 * Result codes and messages passed to the listeners. Positive codes mark success or an ad event,
 * and negative ones mark failures.
 */
package com.uu.admob.utils;

public class Constant {
    // 成功
    public static final int SUCCESS = 1;
    public static final String MSG_SUCCESS = "success";

    // 失败
    public static final int FAIL = -1;
    public static final String MSG_FAIL = "fail";

    // 广告点击
    public static final int CLICK = 2;
    public static final String MSG_CLICK = "ad click";

    // 广告显示
    public static final int SHOW = 3;
    public static final String MSG_SHOW = "ad is show";

    // 广告关闭
    public static final int CLOSE = 4;
    public static final String MSG_CLOSE = "ad close";

    // 下载成功
    public static final int DOWNSUCCESS = 5;
    public static final String MSG_DOWNSUCCESS = "ad down success";

    // 下载失败
    public static final int DOWNFAIL = -2;
    public static final String MSG_DOWNFAIL = "ad down fail";
}
