package com.daldelio.carsrepack.account.callback;

/**
 * Reports a finished login, or the message of a failed one.
 */
public interface TextCallback {
    void onLoginError(String message);
    void onLoggedIn();
}
