/*
 * Base for the app's activities: onCreate sets the layout, then calls initHandler, initViews,
 * initListeners and loadData in that order, and stops at the first step that returns false.
 * Lifecycle callbacks go to an optional presenter, and resume and pause are also reported to
 * MobclickAgent analytics. Permission and activity results are passed on to the PermissionManager
 * singleton. Clicks from views registered with setClickListeners arrive in onClick, which
 * subclasses override, falling back to super for ids they do not handle.
 */
package com.daldelio.carsrepack.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.daldelio.carsrepack.account.activity.LoginActivity;
import com.daldelio.framework.toast.ToastUtil;
import com.daldelio.framework.permission.PermissionManager;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements View.OnClickListener, LoginRedirect, MessageView {

    protected T presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set first so that initViews can find its views.
        setContentView(getLayoutId());

        // A false return from any step skips every later step, including loadData.
        if (!initHandler()) {
            return;
        }

        if (!initViews()) {
            return;
        }

        if (!initListeners()) {
            return;
        }

        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // presenter is optional here; an activity that never calls setPresenter simply skips these
        // calls.
        if (this.presenter != null) {
            this.presenter.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        if (this.presenter != null) {
            this.presenter.resume();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.presenter != null) {
            this.presenter.restart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);

        if (this.presenter != null) {
            this.presenter.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (this.presenter != null) {
            this.presenter.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.presenter != null) {
            this.presenter.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionManager.getInstance().onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected abstract int getLayoutId();

    protected abstract boolean initHandler();

    protected abstract boolean initViews();

    protected abstract boolean initListeners();

    protected abstract void loadData();

    protected void setClickListeners(View... views) {
        // A null array is ignored, but every element must be non-null.
        if (views != null) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    protected void setPresenter(T presenter) {
        this.presenter = presenter;
        // init runs right away, so when this is called during onCreate it precedes the presenter's
        // start call in onStart.
        this.presenter.init();
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showMessage(this, message);
    }

    @Override
    public void showToast(int message) {
        ToastUtil.showMessage(this, message);
    }

    @Override
    public void toLogin() {
        // Opens LoginActivity without finishing this one.
        startActivity(new Intent(this, LoginActivity.class));
    }
}
