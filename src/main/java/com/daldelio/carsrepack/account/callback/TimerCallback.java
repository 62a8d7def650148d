package com.daldelio.carsrepack.account.callback;

/**
 * Reports each tick, then one of cancel, success or failure.
 */
public interface TimerCallback {
    void onTick(int tick);
    void onCancel();
    void onSuccess();
    void onFailure();
}
