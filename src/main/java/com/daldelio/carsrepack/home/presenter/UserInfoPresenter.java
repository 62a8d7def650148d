/*
 * Holds the profile bean shown on the profile screen, read from the launching intent's "user_info"
 * extra, and lets the screen replace it after an edit. It also copies text such as contact ids to
 * the system clipboard.
 */
package com.daldelio.carsrepack.home.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.UserInfoBean;

/**
 * 个人信息
 */
public class UserInfoPresenter extends BasePresenter {

    private UserInfoBean userInfo;

    public UserInfoPresenter(MessageView view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The bean is null when the intent has no "user_info" extra.
        userInfo = intent.getParcelableExtra("user_info");
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 复制到剪切板
     */
    public void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text goes onto the clipboard as plain text with a fixed label, replacing what was
        // there.
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }
}
