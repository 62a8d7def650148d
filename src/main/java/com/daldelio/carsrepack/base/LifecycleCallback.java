package com.daldelio.carsrepack.base;

/**
 * A screen's loading state: showLoading as a request starts, hideLoading when it ends or fails.
 */
public interface LifecycleCallback {

    void showLoading();

    void hideLoading();
}
