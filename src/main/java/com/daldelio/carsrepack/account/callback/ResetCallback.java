/*
 * Declares a single no-argument callback, onReset, with no return value.
 */
package com.daldelio.carsrepack.account.callback;

public interface ResetCallback {
    void onReset();
}
