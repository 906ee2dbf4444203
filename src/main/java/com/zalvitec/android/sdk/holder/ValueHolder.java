/*
 * Abstract Holdable that wraps one nullable value. The value is open as a public field and through
 * a final getter, and clear sets it to null.
 */
package com.zalvitec.android.sdk.holder;

import org.jetbrains.annotations.Nullable;

public abstract class ValueHolder<V> implements Holdable {

    @Nullable
    public V value;

    public ValueHolder(V value) {
        this.value = value;
    }

    @Nullable
    public final V getValue() {
        return this.value;
    }

    public void clear() {
        this.value = null;
    }
}
