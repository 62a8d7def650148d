package com.daldelio.carsrepack.main.view;

/**
 * LaunchPresenter's hooks on the main screen: hideLoading opens the ad's link, showLoading offers
 * the new version.
 */
public interface LoadCallback {

    void hideLoading();

    void showLoading();
}
