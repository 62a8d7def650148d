package com.daldelio.carsrepack.account.callback;

/**
 * Delivers entered text, or cancel if input is abandoned.
 */
public interface TextCallback {
    void onInput(String result);
    void onCancel();
}
