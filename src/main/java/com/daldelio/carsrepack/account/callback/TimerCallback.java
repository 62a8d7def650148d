package com.daldelio.carsrepack.account.callback;

/**
 * Reports that the code was sent, each second of the resend countdown, then success or failure.
 */
public interface TimerCallback {
    void onTick(int tick);
    void onCodeSent();
    void onSuccess();
    void onFailure();
}
