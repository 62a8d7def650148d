/*
 * Lets a presenter tell an edit screen which single profile field to redraw, without passing the
 * new value.
 */
package com.daldelio.carsrepack.account.callback;

/**
 * Profile fields that changed after an update; onInfoRefreshed comes last.
 */
public interface EditInfoView {

    void onGenderChanged();

    void onNameChanged();

    void onFaceChanged();

    void onBirthdayChanged();

    void onSummaryChanged();

    void onInfoRefreshed();
}
