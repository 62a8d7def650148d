/*
 * Shows the About screen with the installed version and a toolbar action that checks for an
 * update. The check compares the version info already held by SessionManager with the installed
 * version code. When that info is newer, a dialog offers to upgrade, and the upgrade path first
 * makes sure the app may install packages, asking for that permission if needed. downloadUpdate
 * then fetches the APK to the app's APK path, reports progress through a notification and launches
 * the installer when done.
 */
package com.daldelio.carsrepack.account.activity;

import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.presenter.ProfileBasePresenter;
import com.daldelio.carsrepack.base.BaseActivity;
import com.daldelio.carsrepack.util.AppInfo;
import com.daldelio.framework.download.FileDownloader;
import com.daldelio.framework.device.DeviceUtils;
import com.daldelio.framework.permission.PermissionManager;

public class AboutActivity extends BaseActivity<ProfileBasePresenter> {
    private ImageButton backButton;
    private ImageButton shareButton;
    private ImageButton favoriteButton;
    private TextView rightView;
    private TextView titleView;
    private TextView versionView;

    @Override
    protected boolean initHandler() {
        setPresenter(new ProfileBasePresenter(this));
        return true;
    }

    /**
     * Reuses the shared toolbar layout: share and favorite are hidden, and the right-hand text
     * becomes the check-version action.
     */
    @Override
    protected boolean initViews() {
        backButton = findViewById(R.id.ibToolBarBack);
        shareButton= findViewById(R.id.ibToolBarShare);
        shareButton.setVisibility(View.GONE);
        favoriteButton= findViewById(R.id.ibToolBarFavorite);
        favoriteButton.setVisibility(View.GONE);
        titleView= findViewById(R.id.tvToolBarTitle);
        titleView.setText(R.string.about);
        rightView= findViewById(R.id.tvToolBarRight);
        rightView.setText(R.string.check_version);
        versionView= findViewById(R.id.tvVersion);
        // Prefixes the version name with "v", so a version name of 1.2 shows as "v1.2".
        versionView.setText(String.format("v%s", AppInfo.getVersionName(this)));

        return true;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected boolean initListeners() {
        // Only these two views are wired here; any other id that reaches onClick falls through to
        // the superclass handler.
        setClickListeners(backButton,rightView);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibToolBarBack:
                finish();
                break;
            case R.id.tvToolBarRight://检查更新
                // An update is offered only when version info exists and its ver_code is strictly
                // greater than the installed code. For example, stored 12 against installed 11
                // opens the dialog, while 11 against 11, or no version info at all, shows the
                // "already latest" snackbar.
                if (SessionManager.getInstance().getVersionInfo()!=null&&SessionManager.getInstance().getVersionInfo().ver_code>AppInfo.getVersionCode(SessionManager.getApplication())) {
                //有新版本
                    AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
                    builder.setTitle("发现新版本");
                    // The dialog body is the summary text from the same version info that passed
                    // the check.
                    builder.setMessage(SessionManager.getInstance().getVersionInfo().summary);
                    builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The install permission is checked first, so the download only starts
                            // when the APK can be installed. Otherwise a request is made with code
                            // 200; the download then starts from onGranted, while a denial only
                            // shows a toast asking to enable the install permission.
                            if (PermissionManager.getInstance().canInstallPackages(AboutActivity.this)) {
                                downloadUpdate();
                            } else {
                                PermissionManager.getInstance()
                                        .requestInstallPermission(AboutActivity.this, 200,
                                                new PermissionManager.PermissionCallback() {
                                                    @Override
                                                    public void onGranted(String[] permissions, int requestCode) {
                                                        downloadUpdate();
                                                    }

                                                    @Override
                                                    public void onDenied(String[] permissions, int requestCode) {
                                                        showToast("升级失败，请打开安装权限");
                                                    }
                                                });
                            }
                        }
                    });
                    // Ignoring does nothing beyond closing the dialog, so the check can be
                    // repeated at any time.
                    builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();

                } else {

                    Snackbar.make(rightView,"已经是最新版本",Snackbar.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Reads the download URL from SessionManager's version info again, so it relies on that info
     * still being set, as it is when reached from the update dialog.
     */
    public void downloadUpdate() {
        FileDownloader downloader = new FileDownloader();
        final String path = SessionManager.getApplication().getCarsRepackFile().getApkPath();
        downloader.download(SessionManager.getInstance().getVersionInfo().url, path, new FileDownloader.DownloadListener() {
            @Override
            public void onStart() {
                // Starts the notification at 0 percent before any progress arrives, so the
                // download is visible at once.
                SessionManager.getApplication().getNotificationController()
                        .showProgress(getString(R.string.app_name), "下载新版本", 0);
            }

            @Override
            public void onProgress(int progress) {
                // Each progress callback redraws the same notification with the new value rather
                // than posting a new one.
                SessionManager.getApplication().getNotificationController()
                        .showProgress(getString(R.string.app_name), "下载新版本", progress);
            }

            @Override
            public void onFinish() {
                // The installer is launched at once, and an install notification for the same path
                // is also posted, so installation can be started again from the notification.
                DeviceUtils.installApk(AboutActivity.this, path);
                //联动Notification
                SessionManager.getApplication().getNotificationController()
                        .showInstall(getString(R.string.app_name), "下载完成，点击安装", path);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_about;
    }

}
