/*
 * Marker interface with no methods; it bounds the types a Provider can supply.
 */
package com.zalvitec.android.sdk.holder;

public interface Holdable {
}
