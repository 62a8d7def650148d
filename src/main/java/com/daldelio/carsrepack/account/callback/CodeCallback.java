package com.daldelio.carsrepack.account.callback;

/**
 * Reports remaining countdown, then one of cancel, success or failure.
 */
public interface CodeCallback {
    void onCountdown(int remaining);
    void onCancel();
    void onSuccess();
    void onFailure();
}
