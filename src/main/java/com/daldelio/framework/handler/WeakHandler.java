/*
 * A main-thread Handler that holds its target through a WeakReference, so pending messages do not
 * keep the target alive. get returns null once the target is collected.
 */
package com.daldelio.framework.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用 handler
 */

public class WeakHandler<T> extends Handler {

    private WeakReference<T> reference;

    public WeakHandler(T t) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(t);
    }

    /**
     * 获取弱引用实例方法
     * @return 弱引用类实例
     */
    public T get(){
        return reference.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
