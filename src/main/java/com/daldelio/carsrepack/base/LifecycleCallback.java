package com.daldelio.carsrepack.base;

/**
 * Extra resume and restart hooks, separate from the Activity callbacks.
 */
public interface LifecycleCallback {

    void onResume2();

    void onRestart2();
}
