/*
 * Hook whose get builds or returns an instance of some Holdable type.
 */
package com.zalvitec.android.sdk.holder;

/**
 * 构造/获取P实例的hook
 */
public interface Provider<P extends Holdable> {
    P get();
}
