/*
 * Handler that holds the object it serves only weakly, so the handler does not keep it alive;
 * getReferent returns null once it is collected.
 */
package com.android.common.support.common.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler extends Handler {
    private WeakReference reference = null;

    public WeakHandler(Object weakRef) {
        reference = new WeakReference(weakRef);
    }

    /**
     * 使用WeakReference防止 handler 和Activity互相引用,避免内存释放后 上下文无法正常释放
     */
    public Object getReferent() {
        return reference.get();
    }

}
