/*
 * Both hooks take no arguments, so the implementing screen must already hold the link or update
 * details.
 */
package com.daldelio.carsrepack.main.view;

/**
 * LaunchPresenter's hooks on the main screen: the ad's link, or a newer version to install.
 */
public interface LoadCallback {

    void openAdLink();

    void offerUpdate();
}
