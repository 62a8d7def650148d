/*
 * Activity on BaseActivity with BasePresenter where no presenter is set, getLayoutId returns 0,
 * every init hook returns false and loadData is empty.
 */
package com.daldelio.carsrepack.account.activity;

import com.daldelio.carsrepack.base.BaseActivity;
import com.daldelio.carsrepack.base.BasePresenter;

public class RegisterInfoActivity extends BaseActivity<BasePresenter>{
    @Override
    protected boolean initHandler() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected boolean initViews() {
        return false;
    }

    @Override
    protected boolean initListeners() {
        return false;
    }

    @Override
    protected void loadData() {

    }
}
