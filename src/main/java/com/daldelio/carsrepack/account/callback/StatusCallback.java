package com.daldelio.carsrepack.account.callback;

/**
 * Reports an int status, then one of cancel, success or failure.
 */
public interface StatusCallback {
    void onStatusChanged(int status);
    void onCancel();
    void onSuccess();
    void onFailure();
}
