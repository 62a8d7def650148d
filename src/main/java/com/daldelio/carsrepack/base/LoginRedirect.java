/*
 * Navigation hook that sends the user to the login screen.
 */
package com.daldelio.carsrepack.base;

public interface LoginRedirect {
    void toLogin();
}
