/*
 * Plain BasePresenter subclass that only forwards its MessageView to the superclass.
 */
package com.daldelio.carsrepack.account.presenter;

import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.MessageView;

public class ProfileBasePresenter extends BasePresenter {

    public ProfileBasePresenter(MessageView view) {
        super(view);
    }
}
