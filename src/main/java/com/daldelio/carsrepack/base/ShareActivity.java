/*
 * Base activity that offers a bottom share sheet. showShareDialog stores the content to share and
 * shows a dialog that is built once and reused. Each share row passes that content to the matching
 * wrapper from the application and dismisses the sheet, while cancel only dismisses it. Intents
 * arriving through onNewIntent are passed to the Weibo wrapper.
 */
package com.daldelio.carsrepack.base;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.third.login.LoginBuilder;
import com.daldelio.framework.util.DensityUtils;

public abstract class ShareActivity<T extends BasePresenter> extends BaseActivity<T> {
    private Dialog shareDialog;

    private TextView cancelButton;
    private LinearLayout wechatTimelineLayout;
    private LinearLayout wechatLayout;
    private LinearLayout qqLayout;
    private LinearLayout weiboLayout;

    private LoginBuilder shareContent;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes each new intent to the Weibo wrapper after the platform's own handling.
        SessionManager.getApplication().getWeiboWrapper().handleIntent(intent);
    }

    protected void showShareDialog(LoginBuilder builder) {
        // A null builder clears the stored content and returns without showing the dialog.
        if (builder == null) {
            shareContent = null;
            return;
        } else {
            shareContent = builder;
        }

        // Built only on the first call; later calls just replace shareContent and show the same
        // dialog.
        if (shareDialog == null) {
            shareDialog = new Dialog(this, R.style.BottomShare);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
            shareDialog.setContentView(dialogView);

            ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
            // The sheet spans the full screen width and is 173 dp high, converted to pixels for
            // this display.
            layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = DensityUtils.dpToPx(this, 173F);
            dialogView.setLayoutParams(layoutParams);

            shareDialog.getWindow().setGravity(Gravity.BOTTOM);
            shareDialog.getWindow().setWindowAnimations(R.style.BottomShare_Animation);

            cancelButton = dialogView.findViewById(R.id.btnCancel);
            wechatTimelineLayout = dialogView.findViewById(R.id.llShareWXTimeLine);
            wechatLayout = dialogView.findViewById(R.id.llShareWX);
            qqLayout = dialogView.findViewById(R.id.llShareQQ);
            weiboLayout = dialogView.findViewById(R.id.llShareWeiBo);

            // Sends clicks on the five controls to this activity's onClick below.
            setClickListeners(cancelButton, wechatTimelineLayout, wechatLayout, qqLayout, weiboLayout);
        }
        shareDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Subclasses that override onClick must call super for these ids, or sharing stops
        // working.
        switch (v.getId()) {
            case R.id.btnCancel:
                shareDialog.dismiss();
                break;

            case R.id.llShareWXTimeLine:
                SessionManager.getApplication().getWeChatWrapper().shareToTimeline(shareContent);
                shareDialog.dismiss();
                break;

            case R.id.llShareWX:
                SessionManager.getApplication().getWeChatWrapper().shareToFriend(shareContent);
                shareDialog.dismiss();
                break;

            case R.id.llShareQQ:
                SessionManager.getApplication().getQqWrapper().share(shareContent);
                shareDialog.dismiss();
                break;

            case R.id.llShareWeiBo:
                SessionManager.getApplication().getWeiboWrapper().share(shareContent);
                shareDialog.dismiss();
                break;

            default:
                // Ids outside the sheet go on to BaseActivity's handling.
                super.onClick(v);
        }
    }
}
