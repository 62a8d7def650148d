/*
 * Backs the settings screen: it logs out through LogoutRequest and reports or clears the image
 * disk cache through ImageLoader. Logout results arrive on SettingCallback, which reaches the
 * presenter through WeakViewCallback, hides loading and asks the screen to reset on success.
 */
package com.daldelio.carsrepack.account.presenter;

import android.content.Context;

import com.daldelio.carsrepack.account.callback.ResetCallback;
import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.LogoutRequest;
import com.daldelio.framework.image.ImageLoader;

import java.text.DecimalFormat;

public class SettingPresenter extends BasePresenter {
    private ResetCallback resetCallback;
    private LifecycleCallback loadingView;
    private SettingCallback callback;
    private LogoutRequest logoutRequest;

    public SettingPresenter(MessageView view, ResetCallback resetCallback, LifecycleCallback loadingView) {
        super(view);
        this.resetCallback = resetCallback;
        this.loadingView = loadingView;

        callback = new SettingCallback(this);
        logoutRequest = new LogoutRequest(callback);
    }

    public void logout() {
        logoutRequest.logout(cacheKey());
    }


    public String getCacheSize(Context context) {
        double size = ImageLoader.getCacheSize(context);
        DecimalFormat format = new DecimalFormat("0.00");
        // Rounds to two decimals, so 1.234 gives "1.23M". Anything under 0.005 formats as "0.00"
        // and is shown as "0".
        String result = format.format(size);
        // An empty cache shows "0", as the screen does after clearing it.
        if (!"0.00".equals(result))
            return result + "M";
        return "0";
    }

    public void clearCache(Context context) {
        ImageLoader.clearDiskCache(context);
    }

    private static class SettingCallback extends WeakViewCallback<SettingPresenter> {

        public SettingCallback(SettingPresenter presenter) {
            super(presenter);
        }

        @Override
        public void onLoggedOut() {
            getView().loadingView.hideLoading();
            getView().resetCallback.onReset();
        }

        @Override
        public void onLogoutError(int code, String msg) {
            getView().loadingView.hideLoading();
            getView().view.showToast(msg);
            // Apart from success, only error code 333 also resets the screen; any other code just
            // shows the message.
            if(code==333){
                getView().resetCallback.onReset();
            }
        }
    }

}
