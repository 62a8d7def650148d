/*
 * Shows the page whose address comes in the "web_url" intent extra inside this activity's WebView.
 * The toolbar title starts as the "web_title" extra, or the app name when that is empty. Share and
 * favorite buttons are hidden, the back button finishes the activity, and once each page finishes
 * loading its own non-empty title replaces the toolbar text.
 */
package com.daldelio.carsrepack.tools;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.base.BaseActivity;

/**
 * @功能：在APP里面打开网页（允许用户不跳转第三方浏览器查看网页）
 */

public class WebActivity extends BaseActivity {
    private WebView      webView;
    private String       url;
    private String       title;
    private ImageButton  backButton;
    private ImageButton  shareButton;
    private ImageButton  favoriteButton;
    private TextView     titleView;

    @Override
    protected boolean initHandler() {
        /* 获取网页url，并检查 */
        this.url = this.getIntent().getStringExtra("web_url");
        this.title = this.getIntent().getStringExtra("web_title");
        // Returns false only when the intent carries no url or an empty one.
        return !TextUtils.isEmpty(this.url);
    }

    @Override
    protected boolean initViews() {
        this.titleView = this.findViewById(R.id.tvToolBarTitle);
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
        } else {
            this.titleView.setText(R.string.app_name);
        }

        this.backButton = this.findViewById(R.id.ibToolBarBack);
        this.shareButton = this.findViewById(R.id.ibToolBarShare);
        this.shareButton.setVisibility(View.GONE);
        this.favoriteButton = this.findViewById(R.id.ibToolBarFavorite);
        this.favoriteButton.setVisibility(View.GONE);

        this.webView = this.findViewById(R.id.wvContent);
        this.webView.loadUrl(this.url);
        this.webView.setVerticalScrollBarEnabled(true);
        return true;
    }

    @Override
    protected boolean initListeners() {
        this.setClickListeners(this.backButton);

        // Pages without a title keep whatever the toolbar showed before, so the text can still be
        // the extra or an earlier page's title.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(view.getTitle())) {
                    WebActivity.this.titleView.setText(view.getTitle());
                }
            }
        });
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled here; any other click goes to the base class.
            case R.id.ibToolBarBack:
                this.finish();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_web;
    }
}
