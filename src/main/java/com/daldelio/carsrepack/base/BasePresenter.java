/*
 * Base presenter whose lifecycle hooks do nothing by default; release cancels pending HttpManager
 * requests tagged with cacheKey, which is the string form of this presenter's hashCode.
 */
package com.daldelio.carsrepack.base;

import android.content.Intent;
import android.os.Bundle;

import com.daldelio.carsrepack.SessionManager;
import com.daldelio.framework.http.HttpManager;

public class BasePresenter {
    protected MessageView view;
    protected LoginRedirect navigator;

    public BasePresenter(MessageView view) {
        this.view = view;
    }

    public void setNavigator(LoginRedirect navigator) {
        this.navigator = navigator;
    }

    public void handleIntent(Intent intent) {

    }

    public void handleState(Bundle bundle) {

    }

    public void start() {

    }

    public void init() {

    }

    public void resume() {

    }

    public void restart() {

    }

    public void pause() {

    }

    public void stop() {

    }

    public void release() {
        HttpManager.getInstance().cancel(cacheKey());
    }

    protected String cacheKey() {
        // Requests that subclasses tag with this key are cancelled in release.
        return String.valueOf(this.hashCode());
    }

    public boolean isLoggedIn() {
        return SessionManager.getInstance().isLoggedIn();
    }

    public void goToLogin() {
        // navigator must be set through setNavigator first, because the constructor stores only
        // the view.
        navigator.toLogin();
    }
}
