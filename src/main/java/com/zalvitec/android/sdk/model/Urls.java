/*
 * Declares an empty Urls class that has no fields or methods.
 */
package com.zalvitec.android.sdk.model;

public class Urls {
}
