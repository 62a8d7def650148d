/*
 * Shows a toast from a literal message or a string resource id.
 */
package com.daldelio.carsrepack.base;

public interface MessageView {
    void showToast(String message);

    void showToast(int resId);
}
