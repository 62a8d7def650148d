/*
 * Shows one user's profile, taken from the launching intent, and shapes the header, contact rows
 * and a single content tab by the user's role. UserInfoPresenter holds the profile bean;
 * initHandler reads the intent before initViews reads the bean, and initViews fills the fragment
 * list that the pager adapter set in initListeners serves. Contact clicks dial, copy or open a map
 * from the bean's other info and show a toast when that data is absent. The screen listens for the
 * "edit_info_success" event from initListeners until onDestroy and refreshes the header when the
 * profile shown is the signed-in user's own.
 */
package com.daldelio.carsrepack.home.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.activity.EditInfoActivity;
import com.daldelio.carsrepack.base.BaseActivity;
import com.daldelio.carsrepack.home.fragment.UserArticleFragment;
import com.daldelio.carsrepack.home.fragment.UserCaseFragment;
import com.daldelio.carsrepack.home.fragment.UserReaderFragment;
import com.daldelio.carsrepack.home.presenter.UserInfoPresenter;
import com.daldelio.carsrepack.util.ImageUrls;
import com.daldelio.carsrepack.util.PhoneCaller;
import com.daldelio.eventtransmit.EventCallback;
import com.daldelio.framework.image.ImageLoader;
import com.daldelio.framework.toast.ToastUtil;
import com.daldelio.framework.map.MapLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人首页
 */
public class HomeActivity extends BaseActivity<UserInfoPresenter> implements EventCallback {

    private ImageButton backButton;

    private ImageButton shareButton;

    private ImageButton editButton;

    private ImageView avatarView;

    private ImageView tagView;

    private TextView nameView;

    private TextView descView;

    private LinearLayout sellerLayout;

    private ImageView wechatView;

    private ImageView weiboView;

    private RelativeLayout locationLayout;

    private TextView shopNameView;

    private TextView shopLocationView;

    private ImageView callView;

    private LinearLayout lookerLayout;

    private LinearLayout sellerTypeLayout;

    private LinearLayout writerLayout;

    private ViewPager pager;

    private List<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.act_home;
    }

    @Override
    protected boolean initHandler() {
        setPresenter(new UserInfoPresenter(this));
        // The intent must carry a "user_info" extra, because initViews reads the bean from the
        // presenter without a null check.
        presenter.handleIntent(getIntent());
        // Filled with one fragment in initViews; the pager adapter reads this same list, so it
        // must exist before the adapter is set.
        fragments = new ArrayList<>();
        return true;
    }

    @Override
    protected boolean initViews() {
        backButton = findViewById(R.id.ibBack);
        shareButton = findViewById(R.id.ibShare);
        editButton = findViewById(R.id.ibEdit);
        avatarView = findViewById(R.id.ivOwnImage);
        tagView = findViewById(R.id.ivOwnTag);
        nameView = findViewById(R.id.tvName);
        descView = findViewById(R.id.tvDes);
        sellerLayout = findViewById(R.id.llSeller);
        wechatView = findViewById(R.id.ivWechat);
        weiboView = findViewById(R.id.ivWeibo);
        locationLayout = findViewById(R.id.rlSellerLocation);
        shopNameView = findViewById(R.id.tvShopName);
        shopLocationView = findViewById(R.id.tvShopLocation);
        callView = findViewById(R.id.ivCall);
        lookerLayout = findViewById(R.id.llUserTypeLooker);
        sellerTypeLayout = findViewById(R.id.llUserTypeSeller);
        writerLayout = findViewById(R.id.llUserTypeWriter);
        pager = findViewById(R.id.vpUserData);

        // Edit is shown only for role 1 viewing their own profile; for example, a role 2 user on
        // their own page, or role 1 on someone else's, gets no edit button.
        if (presenter.getUserInfo().getRole() == 1 && presenter.getUserInfo().getId().equals(SessionManager.getInstance().getUserId())) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }

        // The "!face" suffix is appended to the face URL before loading, and the default portrait
        // shows until it loads or if it fails.
        ImageLoader.loadWithPlaceholder(this, ImageUrls.withFaceSuffix(presenter.getUserInfo().getFace()),
                R.drawable.protrait_defult, avatarView);
        nameView.setText(presenter.getUserInfo().getName());
        descView.setText(presenter.getUserInfo().getSummary());

        // Role 2 shows the seller rows, uses the user's name as the shop name and takes the
        // address from other info, with fixed text when there is none.
        if (presenter.getUserInfo().getRole() == 2) {
            tagView.setImageResource(R.drawable.home_tag_seller);
            lookerLayout.setVisibility(View.GONE);
            writerLayout.setVisibility(View.GONE);
            shopNameView.setText(presenter.getUserInfo().getName());
            if (presenter.getUserInfo().getOtherInfo() != null) {
                shopLocationView.setText(presenter.getUserInfo().getOtherInfo().getAddress());
            } else {
                shopLocationView.setText("商家没有提供地址");
            }
            // Each role adds exactly one fragment, so the pager always has one page; the case and
            // article fragments get the user id, and the reader fragment gets the whole bean.
            UserCaseFragment caseFragment = UserCaseFragment.newInstance(presenter.getUserInfo().getId());
            fragments.add(caseFragment);
        } else if (presenter.getUserInfo().getRole() == 3) {
            tagView.setImageResource(R.drawable.home_tag_writer);
            sellerLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            lookerLayout.setVisibility(View.GONE);
            sellerTypeLayout.setVisibility(View.GONE);
            UserArticleFragment articleFragment = UserArticleFragment.newInstance(presenter.getUserInfo().getId());
            fragments.add(articleFragment);
        } else {
            // Gender 1:male 2:female
            if (presenter.getUserInfo().getGender() == 1) {
                tagView.setImageResource(R.drawable.home_tag_male);
            } else if (presenter.getUserInfo().getGender() == 2) {
                tagView.setImageResource(R.drawable.home_tag_female);
            }
            sellerLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            sellerTypeLayout.setVisibility(View.GONE);
            writerLayout.setVisibility(View.GONE);
            UserReaderFragment readerFragment = UserReaderFragment.newInstance(presenter.getUserInfo());
            fragments.add(readerFragment);
        }

        return true;
    }

    @Override
    protected boolean initListeners() {
        // Listeners are attached to all contact views whatever the role, even those hidden for
        // this role.
        setClickListeners(backButton, shareButton, wechatView, weiboView, locationLayout, callView, editButton);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // The activity registers itself as the receiver; onDestroy removes it again so the event
        // source stops calling a finished screen.
        SessionManager.getApplication().getCEventTransmit().register(new String[]{"edit_info_success"}, this);
        return true;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.ibEdit:
                startActivity(new Intent(this, EditInfoActivity.class));
                break;
            case R.id.ivCall:
                // Both a missing other info and an empty phone number show the failure toast
                // instead of dialling.
                if (presenter.getUserInfo().getOtherInfo() == null
                        || TextUtils.isEmpty(presenter.getUserInfo().getOtherInfo().getPhone())) {
                    ToastUtil.show(this, R.string.call_fail);
                    return;
                }
                PhoneCaller.call(this, presenter.getUserInfo().getOtherInfo().getPhone());
                break;
            case R.id.ivWechat:
                if (presenter.getUserInfo().getOtherInfo() == null
                        || TextUtils.isEmpty(presenter.getUserInfo().getOtherInfo().getWechat())) {
                    // A missing WeChat id shows the same call_fail message as a missing phone.
                    ToastUtil.show(this, R.string.call_fail);
                    return;
                }
                // The WeChat id is copied and a confirmation toast follows; the Weibo branch below
                // copies without a toast.
                presenter.copyToClipboard(this, presenter.getUserInfo().getOtherInfo().getWechat());
                ToastUtil.show(this, "已复制到剪切板");
                break;
            case R.id.ivWeibo:
                if (presenter.getUserInfo().getOtherInfo() == null
                        || TextUtils.isEmpty(presenter.getUserInfo().getOtherInfo().getWeibo())) {
                    ToastUtil.show(this, R.string.call_fail);
                    return;
                }
                presenter.copyToClipboard(this, presenter.getUserInfo().getOtherInfo().getWeibo());
                break;
            case R.id.rlSellerLocation:
                // Exactly 0.0 in either coordinate counts as no location; for example latitude
                // 31.2 with longitude 0.0 shows the toast and opens no map.
                if (presenter.getUserInfo().getOtherInfo() == null
                        || presenter.getUserInfo().getOtherInfo().getLatitude() == 0.0
                        || presenter.getUserInfo().getOtherInfo().getLongitude() == 0.0) {
                    ToastUtil.show(this, "商家没有提供地址");
                    return;
                }
                // The map is given the app's package name and uses the user's name as the place
                // label.
                MapLauncher.getInstance().openMap(this, getPackageName(), presenter.getUserInfo().getName(),
                        presenter.getUserInfo().getOtherInfo().getLatitude(),
                        presenter.getUserInfo().getOtherInfo().getLongitude());
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SessionManager.getApplication().getCEventTransmit().unregister(this);
    }

    @Override
    public void deliver(String eventName, Object data) {
        // All other event names are ignored.
        if (eventName.equals("edit_info_success")) {
            // The refresh applies only when the shown profile is the signed-in user's. The bean is
            // replaced with the session's copy, and the avatar, name, summary and gender tag are
            // redrawn. The role layout, the shop rows and the fragment built in initViews stay as
            // they were. A gender other than 1 or 2 keeps the tag already shown.
            if (SessionManager.getInstance().getUserId().equals(presenter.getUserInfo().getId())) {
                presenter.setUserInfo(SessionManager.getInstance().getUserInfo());
                ImageLoader.loadWithPlaceholder(this, ImageUrls.withFaceSuffix(presenter.getUserInfo().getFace()),
                        R.drawable.protrait_defult, avatarView);
                nameView.setText(presenter.getUserInfo().getName());
                descView.setText(presenter.getUserInfo().getSummary());
                if (presenter.getUserInfo().getGender() == 1) {
                    tagView.setImageResource(R.drawable.home_tag_male);
                } else if (presenter.getUserInfo().getGender() == 2) {
                    tagView.setImageResource(R.drawable.home_tag_female);
                }
            }
        }
    }
}
