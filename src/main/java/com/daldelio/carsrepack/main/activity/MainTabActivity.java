/*
 * Runs the main screen: four case-list pages in a ViewPager under a TabLayout, plus a side drawer
 * whose header shows the signed-in user's portrait and name. The titles and fragments lists are
 * created in initHandler, filled in initViews and read by the pager adapter set in initListeners,
 * so that order of calls is required. The LaunchPresenter reads the launch intent and calls back
 * openAdLink or offerUpdate through LoadCallback. loadData subscribes to login, logout and
 * profile-edit events, which deliver turns into avatar and name refreshes, and onDestroy removes
 * the subscription.
 */
package com.daldelio.carsrepack.main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.activity.SettingActivity;
import com.daldelio.carsrepack.base.BaseActivity;
import com.daldelio.carsrepack.base.LoginRedirect;
import com.daldelio.carsrepack.home.activity.FavoriteActivity;
import com.daldelio.carsrepack.home.activity.HomeActivity;
import com.daldelio.carsrepack.main.presenter.LaunchPresenter;
import com.daldelio.carsrepack.main.fragment.MainCaseListFragment;
import com.daldelio.carsrepack.main.view.LoadCallback;
import com.daldelio.carsrepack.tools.WebActivity;
import com.daldelio.carsrepack.util.ImageUrls;
import com.daldelio.eventtransmit.EventCallback;
import com.daldelio.framework.image.ImageLoader;
import com.daldelio.framework.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends BaseActivity<LaunchPresenter> implements LoginRedirect, LoadCallback, EventCallback
{
    /**
     * Tab labels, index-aligned with fragments; getPageTitle reads the entry at the same position,
     * so both lists must always be added to in pairs.
     */
    private List<String> titles;

    /**
     * Pager pages in tab order; the adapter returns these instances as they are and reports this
     * list's size as its count.
     */
    private List<Fragment> fragments;

    /**
     * Root drawer whose START edge holds navigationView; it opens from the toolbar portrait and is
     * closed first by back or by logout.
     */
    private DrawerLayout drawerLayout;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private ImageView ownImage;

    private ImageView searchImage;

    private NavigationView navigationView;

    /**
     * Drawer-header portrait; it is also a click target that opens the user's home page, like the
     * Home row.
     */
    private ImageView sidePortrait;

    private TextView sideName;

    private LinearLayout sideHome;

    private LinearLayout sideFav;

    private LinearLayout sideSetting;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters the events subscribed in loadData, so deliver is not called on a destroyed
        // activity.
        SessionManager.getApplication().getCEventTransmit().unregister(this);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.act_main_tab;
    }

    @Override
    protected boolean initHandler()
    {
        // The activity acts both as the MessageView and as the LoadCallback that the presenter
        // reports back to.
        setPresenter(new LaunchPresenter(this, this));
        presenter.setNavigator(this);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // Called after the lists exist; the presenter may call back openAdLink or offerUpdate from
        // inside this call.
        presenter.handleIntent(getIntent());
        return true;
    }

    @Override
    protected boolean initViews()
    {
        drawerLayout = findViewById(R.id.dlRoot);
        navigationView = findViewById(R.id.nvSide);

        // The drawer rows sit in the NavigationView's first header view, not in the activity
        // layout, so they are looked up through that header.
        View header = navigationView.getHeaderView(0);

        sidePortrait = header.findViewById(R.id.ivSidePortrait);
        sideName = header.findViewById(R.id.tvSideName);
        sideHome = header.findViewById(R.id.llSideHome);
        sideFav = header.findViewById(R.id.llSideFav);
        sideSetting = header.findViewById(R.id.llSideSetting);

        tabLayout = findViewById(R.id.tlTitle);
        viewPager = findViewById(R.id.vpCaseList);
        ownImage = findViewById(R.id.ivOwnImage);
        // Signed-in state is read from SessionManager; one portrait URL feeds both the toolbar and
        // drawer images, with the default portrait as placeholder. When signed out only the
        // toolbar image is set, and the drawer keeps its layout defaults.
        if (SessionManager.getInstance().getUserInfo() != null)
        {
            ImageLoader.loadWithPlaceholder(this, ImageUrls.withFaceSuffix(SessionManager.getInstance().getUserInfo().getFace()),
                    R.drawable.protrait_defult, ownImage);
            ImageLoader.loadWithPlaceholder(this, ImageUrls.withFaceSuffix(SessionManager.getInstance().getUserInfo().getFace()),
                    R.drawable.protrait_defult, sidePortrait);
            sideName.setText(SessionManager.getInstance().getUserInfo().getName());
        }
        else
        {
            ownImage.setImageResource(R.drawable.protrait_defult);
        }
        searchImage = findViewById(R.id.ivSearch);

        // Each fragment gets the type key that selects its list; the order of the adds fixes tab
        // order, and onBackPressed treats position 0, the recommend page, as the home tab.
        MainCaseListFragment recommendFragment = MainCaseListFragment.newInstance("recommend");
        MainCaseListFragment caseFragment = MainCaseListFragment.newInstance("cases");
        MainCaseListFragment articleFragment = MainCaseListFragment.newInstance("article");
        MainCaseListFragment galleryFragment = MainCaseListFragment.newInstance("atlas");

        fragments.add(recommendFragment);
        titles.add(getString(R.string.main_tab_title_recommend));
        fragments.add(caseFragment);
        titles.add(getString(R.string.main_tab_title_case));
        fragments.add(articleFragment);
        titles.add(getString(R.string.main_tab_title_article));
        fragments.add(galleryFragment);
        titles.add(getString(R.string.main_tab_title_gallery));

        // TabLayout takes its tab labels from the adapter's getPageTitle once initListeners
        // attaches the adapter.
        tabLayout.setupWithViewPager(viewPager);
        return true;
    }

    @Override
    protected boolean initListeners()
    {
        // All six views share this activity's onClick, which switches on the view id.
        setClickListeners(ownImage, searchImage, sideHome, sideFav, sideSetting, sidePortrait);

        // FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem
        // only for a page it has not built yet, which is when the prebuilt list entry is handed
        // out.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                return fragments.get(position);
            }

            @Override
            public int getCount()
            {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                return titles.get(position);
            }
        });

        return true;
    }

    @Override
    protected void loadData()
    {
        // Subscription starts after the views exist, because deliver writes to ownImage,
        // sidePortrait and sideName.
        SessionManager.getApplication().getCEventTransmit().register(new String[]{"login_success", "logout_success", "edit_info_success"}, this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivOwnImage:
            {
                // Signed-in users get the drawer; anyone else is routed to login through the
                // presenter.
                if (presenter.isLoggedIn())
                {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                else
                {
                    presenter.goToLogin();
                }
                break;
            }

            case R.id.ivSearch:
            {
                break;
            }

            // The Home row and the drawer portrait both open HomeActivity with the current user as
            // the user_info extra, the same key CaseAdapter uses for an item's author.
            case R.id.llSideHome:
            case R.id.ivSidePortrait:
            {
                if (presenter.isLoggedIn())
                {
                    Intent home = new Intent(this, HomeActivity.class);
                    home.putExtra("user_info", SessionManager.getInstance().getUserInfo());
                    startActivity(home);
                }
                else
                {
                    presenter.goToLogin();
                }
                break;
            }

            case R.id.llSideFav:
            {
                if (presenter.isLoggedIn())
                {
                    startActivity(new Intent(this, FavoriteActivity.class));
                }
                else
                {
                    presenter.goToLogin();
                }
                break;
            }

            // Settings opens with no login check, unlike Home and Favorites.
            case R.id.llSideSetting:
            {
                startActivity(new Intent(this, SettingActivity.class));
                break;
            }

            default:
                break;
        }
        // The base class still gets every click once the switch is done.
        super.onClick(v);
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open drawer first, then returns the pager to the first tab, and leaves
        // the activity only from the first tab with the drawer shut; e.g. drawer open on tab 2
        // takes three presses to leave.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else if (viewPager.getCurrentItem() != 0)
        {
            viewPager.setCurrentItem(0);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void deliver(String key, Object msg)
    {
        // Keys match those registered in loadData; msg is not read, and current user data is taken
        // from SessionManager instead.
        if ("login_success".equals(key))
        {
            if (SessionManager.getInstance().getUserInfo() != null)
            {
                ImageLoader.loadWithPlaceholder(this, ImageUrls.withFaceSuffix(SessionManager.getInstance().getUserInfo().getFace()),
                        R.drawable.protrait_defult, ownImage);
                ImageLoader.loadWithPlaceholder(this, ImageUrls.withFaceSuffix(SessionManager.getInstance().getUserInfo().getFace()),
                        R.drawable.protrait_defult, sidePortrait);
                sideName.setText(SessionManager.getInstance().getUserInfo().getName());
            }
        }
        else if ("logout_success".equals(key))
        {
            // Clears both portraits and the name, and shuts the drawer, whose Home and Favorites
            // rows now send the user to login.
            ownImage.setImageResource(R.drawable.protrait_defult);
            sideName.setText("");
            sidePortrait.setImageBitmap(null);

            if (drawerLayout.isDrawerOpen(GravityCompat.START))
            {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        }
        else if ("edit_info_success".equals(key))
        {
            // Reloads the same three views as login_success so the edited face and name show at
            // once.
            ImageLoader.loadWithPlaceholder(this, ImageUrls.withFaceSuffix(SessionManager.getInstance().getUserInfo().getFace()),
                    R.drawable.protrait_defult, ownImage);
            ImageLoader.loadWithPlaceholder(this, ImageUrls.withFaceSuffix(SessionManager.getInstance().getUserInfo().getFace()),
                    R.drawable.protrait_defult, sidePortrait);
            sideName.setText(SessionManager.getInstance().getUserInfo().getName());
        }
    }

    @Override
    public void openAdLink()
    {
        // The link and title come from the ads the presenter read out of the launch intent;
        // handleIntent calls this only when that link is not empty.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_url", presenter.getAds().link);
        intent.putExtra("web_title", presenter.getAds().title);
        startActivity(intent);
    }

    @Override
    public void offerUpdate()
    {
        // Title and summary come from the version info held by SessionManager, which handleIntent
        // checked before calling this.
        AlertDialog.Builder alert = new AlertDialog.Builder(MainTabActivity.this);
        alert.setTitle("发现新版本");
        alert.setMessage(SessionManager.getInstance().getVersionInfo().summary);
        alert.setPositiveButton("升级", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Downloads at once when the app may install packages; otherwise requests that
                // permission with request code 200, downloads only on grant and shows a toast on
                // denial.
                if (PermissionManager.getInstance().canInstallPackages(MainTabActivity.this))
                {
                    presenter.downloadUpdate(MainTabActivity.this);
                }
                else
                {
                    PermissionManager.getInstance().requestInstallPermission(MainTabActivity.this, 200,
                            new PermissionManager.PermissionCallback()
                            {
                                @Override
                                public void onGranted(String[] permissions, int requestType)
                                {
                                    presenter.downloadUpdate(MainTabActivity.this);
                                }

                                @Override
                                public void onDenied(String[] permissions, int requestType)
                                {
                                    showToast("升级失败，请打开安装权限");
                                }
                            });
                }
            }
        });

        // Ignore just closes the dialog; the prompt does not return for this version because
        // handleIntent stored its flag before showing it.
        alert.setNegativeButton("忽略", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        alert.show();
    }
}
