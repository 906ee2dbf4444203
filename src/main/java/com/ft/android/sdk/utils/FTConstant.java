/*
 * Holds shared string constants that the SDK reads as static fields.
 */
package com.ft.android.sdk.utils;

/**
 * FTSDK 常量类
 *
 */
public class FTConstant {

    public static final String KRW = "TH";

}
