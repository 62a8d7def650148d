/*
 * Settings screen built on ShareActivity. It shows a toolbar with only back and a title, the
 * current cache size from SettingPresenter, and rows for clearing the cache, about and sharing the
 * app. initViews already calls the presenter for the cache size and the login state, so
 * initHandler must have set it before the views are built. Logout goes through presenter.logout.
 * onReset, the ResetCallback method, ends the local session, broadcasts logout_success and closes
 * the screen.
 */
package com.daldelio.carsrepack.account.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.presenter.SettingPresenter;
import com.daldelio.carsrepack.account.callback.ResetCallback;
import com.daldelio.carsrepack.base.ShareActivity;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.third.login.LoginBuilder;
import com.daldelio.framework.executor.TaskExecutor;
import com.daldelio.framework.toast.ToastUtil;

public class SettingActivity extends ShareActivity<SettingPresenter> implements ResetCallback, LifecycleCallback {
    /**
     * 返回按钮
     */
    private ImageButton backButton;

    /**
     * 分享按钮
     */
    private ImageButton shareButton;

    /**
     * 收藏按钮
     */
    private ImageButton favoriteButton;

    /**
     * 标题
     */
    private TextView titleText;

    /**
     * 退出登录按钮
     */
    private Button logoutButton;

    /**
     * 清除缓存
     */
    private RelativeLayout clearCacheLayout;

    /**
     * 关于我们
     */
    private RelativeLayout aboutLayout;

    /**
     * 分享应用
     */
    private RelativeLayout shareLayout;

    /**
     * 缓存大小
     */
    private TextView cacheSizeText;



    @Override
    protected boolean initHandler() {
        // This activity fills all three constructor arguments, and initViews calls this presenter
        // right after.
        setPresenter(new SettingPresenter(this, this, this));
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting;
    }

    @Override
    protected boolean initViews() {
        backButton = findViewById(R.id.ibToolBarBack);
        shareButton = findViewById(R.id.ibToolBarShare);
        // The toolbar share and favorite icons are hidden, and app sharing is offered through the
        // share row instead.
        shareButton.setVisibility(View.GONE);
        favoriteButton = findViewById(R.id.ibToolBarFavorite);
        favoriteButton.setVisibility(View.GONE);
        titleText = findViewById(R.id.tvToolBarTitle);
        titleText.setText(R.string.setting);

        logoutButton = findViewById(R.id.btnLogout);

        cacheSizeText = findViewById(R.id.tvCache);
        // The size is read once while the views are set up. It is not re-read afterwards; only the
        // "0" written after clearing replaces it.
        cacheSizeText.setText(presenter.getCacheSize(this));
        clearCacheLayout = findViewById(R.id.rlClear);
        aboutLayout = findViewById(R.id.rlAbout);
        shareLayout = findViewById(R.id.rlShare);

        // 没有登录就隐藏登出按钮
        if (!presenter.isLoggedIn()) {
            logoutButton.setVisibility(View.GONE);
        }



        return true;
    }

    @Override
    protected boolean initListeners() {
        // The cache size text is not clickable. Five views share onClick.
        setClickListeners(backButton, logoutButton, clearCacheLayout, aboutLayout, shareLayout);
        return true;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibToolBarBack: {
                finish();
                break;
            }
            case R.id.btnLogout: {
                presenter.logout();
                break;
            }
            case R.id.rlClear: {
                // Clearing runs on TaskExecutor. The toast and the label update below happen at
                // once, without waiting for the background task to finish.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        presenter.clearCache(SettingActivity.this);
                    }
                });
                ToastUtil.show(this, "清理成功");
                // The label is set to a plain "0" rather than a new value from getCacheSize, so
                // its text can differ in form from the one set at start.
                cacheSizeText.setText("0");
                break;

            }
            case R.id.rlAbout: {
                startActivity(new Intent(this, AboutActivity.class));
                break;
            }
            case R.id.rlShare: {
                // LoginBuilder carries a fixed link, title and summary into ShareActivity's share
                // dialog.
                showShareDialog(new LoginBuilder(this).setUrl("https://www.autoclub.example")
                        .setTitle("车趣改装，汽味相投，与众不同")
                        .setSummary("专注汽车改装和赛车赛事报道"));
                break;
            }
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onReset() {
        // The session is logged out before the event is sent, so when logout_success goes out the
        // local session has already ended. finish then closes settings.
        SessionManager.getInstance().logout();
        SessionManager.getApplication().getCEventTransmit().send("logout_success");
        finish();
    }
}
