/*
 * Runs the splash screen: it reads a cached ad description from storage, may show the ad with a
 * skip countdown, then opens MainTabActivity. loadData makes sure storage permission is held or
 * asks for it. A background task then parses the cached JSON into adsBean and posts message 1 in
 * every outcome. WelcomeHandler runs on the main thread: message 1 shows the ad when it is present
 * and enabled and starts a countdown worker, message 3 refreshes the skip text, and message 2
 * navigates. The worker and onClick share countdownMillis and countdownLock, so a skip tap ends
 * the wait early.
 */
package com.daldelio.carsrepack.account.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.base.BaseActivity;
import com.daldelio.carsrepack.bean.AdsBean;
import com.daldelio.carsrepack.main.activity.MainTabActivity;
import com.daldelio.carsrepack.util.ImageUrls;
import com.daldelio.framework.handler.WeakHandler;
import com.daldelio.framework.util.file.MemoryUtils;
import com.daldelio.framework.image.ImageLoader;
import com.daldelio.framework.executor.TaskExecutor;
import com.daldelio.framework.log.Logger;
import com.daldelio.framework.toast.ToastUtil;
import com.daldelio.framework.permission.PermissionManager;

import java.io.IOException;

public class WelcomeActivity extends BaseActivity {
    @Override
    protected boolean initHandler() {
        // Created here because the background tasks in loadData post to it, and
        // BaseActivity.onCreate runs initHandler before loadData.
        handler = new WelcomeHandler(this);
        return true;
    }

    @Override
    protected boolean initViews() {
        // Left uninflated, and inflated only when an ad is going to be shown.
        adsStub = findViewById(R.id.vsAds);
        return true;
    }

    @Override
    protected void loadData() {
        //if there is no permission, always request the permission first. if the permission is granted, our logic can be executed in onGranted callback method.
        //otherwise, our logic can be executed directly.
        if (PermissionManager.getInstance().checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // On denial a toast is shown and the screen moves on without reading the cached ad.
            PermissionManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201, new PermissionManager.PermissionCallback() {
                @Override
                public void onGranted(String[] permissions, int requestCode) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs off the main thread; empty content leaves adsBean null, so
                                // message 1 later shows no ad.
                                String content = MemoryUtils.readString(SessionManager.getApplication().getCarsRepackFile().getStartAdsDir());
                                if (!TextUtils.isEmpty(content))
                                    adsBean = JSON.parseObject(content, AdsBean.class);
                            } catch (IOException e) {
                                Logger.error("account_welcome", "read ads fail", e);
                            } finally {
                                // Sent in finally so the splash screen moves on even when reading
                                // fails.
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                }

                @Override
                public void onDenied(String[] permissions, int requestCode) {
                    ToastUtil.show(WelcomeActivity.this, R.string.permission_denied);
                    // adsBean stays null here, so message 1 skips the ad and only runs the
                    // countdown.
                    handler.sendEmptyMessage(1);
                }
            });
        } else {
            // Same read as the granted branch, used when permission is already held.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String content = MemoryUtils.readString(SessionManager.getApplication().getCarsRepackFile().getStartAdsDir());
                        if (!TextUtils.isEmpty(content))
                            adsBean = JSON.parseObject(content, AdsBean.class);
                    } catch (IOException e) {
                        Logger.error("account_welcome", "read ads fail", e);
                    } finally {
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBreak:
                // notify must be called while holding the lock; it wakes the countdown worker from
                // its one-second wait, and with countdownMillis at 0 the loop ends and message 2
                // follows.
                synchronized (countdownLock) {
                    countdownMillis = 0;
                    countdownLock.notify();
                }
                break;

            case R.id.ivAds:
                // Only an ad with a non-empty link leads anywhere on tap; the ad is passed to
                // MainTabActivity as the ads extra.
                if (adsBean != null && !TextUtils.isEmpty(adsBean.link)) {
                    Intent intent = new Intent(this, MainTabActivity.class);
                    intent.putExtra("ads", adsBean);
                    startActivity(intent);
                    // After finishing here, the later message 2 sees isFinishing and does not
                    // start MainTabActivity a second time.
                    finish();
                }
                break;

            default:
                super.onClick(v);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_welcome;
    }

    @Override
    protected boolean initListeners() {
        return true;
    }

    private AdsBean adsBean;
    private WelcomeHandler handler;
    private ViewStub adsStub;

    private TextView skipButton;
    /**
     * Countdown length in milliseconds; 2000 applies when no ad sets duration_time, which gives
     * two one-second ticks.
     */
    private long countdownMillis = 2000;
    /**
     * Monitor shared by the worker's timed wait and the skip button's notify.
     */
    private final Object countdownLock = new Object();

    private static class WelcomeHandler extends WeakHandler<WelcomeActivity> {
        public WelcomeHandler(WelcomeActivity reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://advertisement stuff is already ready
                    // All three checks must pass for the stub to be inflated; otherwise skipButton
                    // stays null and message 3 sets no text.
                    if (get().adsBean != null && get().adsBean.isAvailable() && get().adsBean.isShow()) {
                        View adsContainer = get().adsStub.inflate();

                        ImageView adsPicture = adsContainer.findViewById(R.id.ivAds);
                        get().skipButton = adsContainer.findViewById(R.id.tvBreak);

                        ImageLoader.loadNoCache(get(), ImageUrls.withAdOsSuffix(get().adsBean.cover), adsPicture);

                        get().setClickListeners(get().skipButton, adsPicture);
                        
                        // duration_time is in seconds: a value of 5 gives 5000 ms, so the loop
                        // below runs five times; zero keeps the default.
                        if (get().adsBean.duration_time != 0)
                            get().countdownMillis = get().adsBean.duration_time * 1000;
                    }
                    //for aside countdown
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each pass posts a text update, waits up to one second or until a
                                // skip notify, then subtracts 1000; the countdown also runs when
                                // no ad is shown, which delays navigation by the default 2000 ms.
                                while (get().countdownMillis > 0) {
                                    get().handler.sendEmptyMessage(3);
                                    synchronized (get().countdownLock) {
                                        get().countdownLock.wait(1000);
                                    }
                                    get().countdownMillis -= 1000;
                                }
                            } catch (InterruptedException e) {
                                Logger.error("account_welcome", "delay fail", e);
                            } finally {
                                get().handler.sendEmptyMessage(2);
                            }
                        }
                    });
                    break;

                case 2://ready to jump to main
                    // Prevents a second navigation when an ad tap has already finished the
                    // activity.
                    if (!get().isFinishing()) {
                        get().startActivity(new Intent(get(), MainTabActivity.class));
                        get().finish();
                    }
                    break;

                case 3://update countdown tip
                    // skipButton exists only when an ad was inflated; the text shows whole seconds
                    // left, so 3000 ms shows 3.
                    if (get().skipButton != null)
                        get().skipButton.setText(String.format("%d 跳过", get().countdownMillis / 1000));
                    break;
            }
        }
    }
}
