/*
 * Reports a loaded page of user cases, with refresh marking a replacing load.
 */
package com.daldelio.carsrepack.home.callback;

import com.daldelio.carsrepack.bean.UserCaseListBean;

import java.util.List;

public interface UserCaseListCallback {

    void onUserCasesLoaded(boolean refresh, List<UserCaseListBean> cases);

}
