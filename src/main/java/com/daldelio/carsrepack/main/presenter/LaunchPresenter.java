/*
 * Decides what the main screen does at launch and runs the app update download. handleIntent reads
 * an ads parcel from the launch intent and, when it has a link, asks the view to open it;
 * otherwise it checks the version info in SessionManager and offers an update at most once per
 * version code. downloadUpdate fetches the package to the app's apk path, shows progress in a
 * notification and starts the install when done.
 */
package com.daldelio.carsrepack.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.AdsBean;
import com.daldelio.carsrepack.main.view.LoadCallback;
import com.daldelio.carsrepack.util.AppInfo;
import com.daldelio.framework.download.FileDownloader;
import com.daldelio.framework.device.DeviceUtils;

public class LaunchPresenter extends BasePresenter
{
    /**
     * Ads from the launch intent, null when the intent carried none; getAds hands it to the view's
     * openAdLink.
     */
    private AdsBean ads;

    private LoadCallback launchView;

    public LaunchPresenter(MessageView viewRef, LoadCallback launchView)
    {
        super(viewRef);

        this.launchView = launchView;
    }

    public AdsBean getAds()
    {
        return ads;
    }

    @Override
    public void handleIntent(Intent intent)
    {
        super.handleIntent(intent);

        ads = intent.getParcelableExtra("ads");
        // An ad with a link takes priority, so the update check is skipped on that launch.
        if (ads != null && !TextUtils.isEmpty(ads.link))
        {
            launchView.openAdLink();
        }
        // 有新版本，且该版本尚未提示过，且版本号大于当前app版本号
        else if (SessionManager.getInstance().getVersionInfo() != null
                && SessionManager.getInstance().getVersionInfo().ver_code > 0
                && !SessionManager.getApplication().getSP().getBoolean("upload_app_" + SessionManager.getInstance().getVersionInfo().ver_code, false)
                && SessionManager.getInstance().getVersionInfo() != null
                && SessionManager.getInstance().getVersionInfo().ver_code > AppInfo.getVersionCode(SessionManager.getApplication()))
        {
            // The flag for this ver_code is stored before the prompt shows, so each version is
            // offered once whether the user upgrades or ignores; e.g. ver_code 12 writes
            // upload_app_12 and later launches skip it.
            SessionManager.getApplication().getSP().putBoolean("upload_app_" + SessionManager.getInstance().getVersionInfo().ver_code, true);
            launchView.offerUpdate();
        }
    }

    public void downloadUpdate(final Context context)
    {
        FileDownloader fileDownloader = new FileDownloader();
        // This one path is the download target, the install source and the file the install
        // notification points to.
        final String downloadPath = SessionManager.getApplication().getCarsRepackFile().getApkPath();
        fileDownloader.download(SessionManager.getInstance().getVersionInfo().url,
                downloadPath, new FileDownloader.DownloadListener()
                {
                    @Override
                    public void onStart()
                    {
                        // Progress starts at 0, and onProgress updates the same notification with
                        // each reported value.
                        SessionManager.getApplication().getNotificationController().showProgress(context.getString(R.string.app_name), "下载新版本", 0);
                    }

                    @Override
                    public void onProgress(int progress)
                    {
                        SessionManager.getApplication().getNotificationController().showProgress(context.getString(R.string.app_name), "下载新版本", progress);
                    }

                    @Override
                    public void onFinish()
                    {
                        // Installation is started straight away, and the notification also points
                        // at the downloaded file so it can be installed later.
                        DeviceUtils.installApk(context, downloadPath);
                        SessionManager.getApplication().getNotificationController().showInstall(context.getString(R.string.app_name), "下载完成，点击安装", downloadPath);
                    }
                });
    }
}
