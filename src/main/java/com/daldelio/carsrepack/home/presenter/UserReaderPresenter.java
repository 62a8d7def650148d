/*
 * Holds the profile bean for the reader tab; it is null until setUserInfo is called.
 */
package com.daldelio.carsrepack.home.presenter;

import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.UserInfoBean;

/**
 * 读者
 */

public class UserReaderPresenter extends BasePresenter {

    private UserInfoBean userInfo;

    public UserReaderPresenter(MessageView view) {
        super(view);
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
