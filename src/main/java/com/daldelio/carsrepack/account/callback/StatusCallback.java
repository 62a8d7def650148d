package com.daldelio.carsrepack.account.callback;

/**
 * Reports that the code was sent, each second of the resend countdown, then success or failure.
 */
public interface StatusCallback {
    void onCountdown(int remaining);
    void onCodeSent();
    void onSuccess();
    void onFailure();
}
