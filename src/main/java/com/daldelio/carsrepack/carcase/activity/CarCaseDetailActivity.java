/*
 * Shows one car case with its cover, author contact actions, comments and related items, driving a
 * CaseDetailPresenter and drawing whatever it returns. initHandler attaches the presenter, passes
 * it the intent and sets the navigator, and loadData triggers reload. showCaseDetail fills the
 * cover, header, counters and web body, then requests hot comments and related items, which come
 * back through showDiscussList and showRecommendList. Like and favourite taps go to the presenter,
 * and showLikeState and showCollectState redraw from its stored detail. Phone, map, share, author
 * and discuss actions all read presenter.getCaseDetail(), so they depend on the detail having been
 * loaded.
 */
package com.daldelio.carsrepack.carcase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.base.ShareActivity;
import com.daldelio.carsrepack.bean.CarCaseDetailBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarRecommendBean;
import com.daldelio.carsrepack.carcase.presenter.CaseDetailPresenter;
import com.daldelio.carsrepack.carcase.view.CarCaseDetailView;
import com.daldelio.carsrepack.home.activity.HomeActivity;
import com.daldelio.carsrepack.third.login.LoginBuilder;
import com.daldelio.carsrepack.util.ImageUrls;
import com.daldelio.carsrepack.util.PhoneCaller;
import com.daldelio.framework.image.ImageLoader;
import com.daldelio.framework.map.MapLauncher;
import com.daldelio.framework.toast.ToastUtil;
import com.daldelio.framework.views.ResizeImageView;

import java.util.List;

/**
 * ShareActivity supplies the presenter field, showShareDialog and the init hooks; the two
 * interfaces are what the presenter calls back into.
 */
public class CarCaseDetailActivity extends ShareActivity<CaseDetailPresenter> implements
        LifecycleCallback,
        CarCaseDetailView {

    /**
     * Case cover at the top, filled by showCaseDetail using the cover URL with the 53 suffix from
     * ImageUrls.
     */
    private ResizeImageView coverImage;

    private TextView toolBarTitle;

    private ImageButton toolBarBack;

    private ImageButton toolBarShare;

    private ImageButton toolBarFavorite;

    private TextView contentTitle;

    private ImageView builderImage;

    /**
     * Dials the author's phone number when one is present; otherwise a toast is shown.
     */
    private ImageView builderPhone;

    /**
     * Opens a map at the author's coordinates, or shows a toast when the author has no other info.
     */
    private ImageView builderLocation;

    /**
     * Opens the author's home screen, like the author avatar does.
     */
    private ImageView builderHome;

    private TextView builderName;

    private TextView builderDes;

    /**
     * The case body is loaded as a web page from the presenter's case id, not from the bean's
     * text.
     */
    private WebView content;

    private TextView readSize;

    private TextView likeSize;

    /**
     * Whole comment section, hidden on a zero comment count or an empty comment list.
     */
    private LinearLayout discussLayout;

    private TextView discussSize;

    /**
     * Container that showDiscussList appends one inflated row to per comment.
     */
    private LinearLayout discussDetail;

    private TextView discussReadAll;

    /**
     * Hidden by showCaseDetail and made visible again only when showRecommendList receives items.
     */
    private LinearLayout recommendLayout;

    /**
     * Container that showRecommendList appends one inflated card to per related item.
     */
    private LinearLayout recommendDetail;

    private LinearLayout controlLayout;

    private ImageButton controlLike;

    private ImageButton controlDiscuss;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean initHandler() {
        // presenter is used on the next line, so it must be attached first. handleIntent has to run
        // before loadData, because the case id and type it reads drive every request and the web
        // body URL.
        setPresenter(new CaseDetailPresenter(this, this, this));
        presenter.handleIntent(getIntent());
        presenter.setNavigator(this);
        return true;
    }

    /**
     * Binds every view field and sets the fixed toolbar title. The presenter callbacks write into
     * these fields, so they must be bound before any callback arrives.
     */
    @Override
    protected boolean initViews() {
        coverImage = findViewById(R.id.ivCover);
        toolBarTitle = findViewById(R.id.tvToolBarTitle);
        toolBarTitle.setText(R.string.car_case_detail);
        toolBarBack = findViewById(R.id.ibToolBarBack);
        toolBarShare = findViewById(R.id.ibToolBarShare);
        toolBarFavorite = findViewById(R.id.ibToolBarFavorite);
        contentTitle = findViewById(R.id.tvContentTitle);
        builderImage = findViewById(R.id.ivBuilderImage);
        builderName = findViewById(R.id.tvBuilderName);
        builderDes = findViewById(R.id.tvBuilderDes);
        builderPhone = findViewById(R.id.ivBuilderPhone);
        builderLocation = findViewById(R.id.ivBuilderLocation);
        builderHome = findViewById(R.id.ivBuilderHome);
        content = findViewById(R.id.wvContent);
        readSize = findViewById(R.id.tvReadSize);
        likeSize = findViewById(R.id.tvLikeSize);
        discussLayout = findViewById(R.id.llDiscuss);
        discussSize = findViewById(R.id.tvDiscussSize);
        discussDetail = findViewById(R.id.llDiscussDetail);
        discussReadAll = findViewById(R.id.tvDiscussReadAll);
        recommendLayout = findViewById(R.id.llRecommend);
        recommendDetail = findViewById(R.id.llRecommendDetail);
        controlLayout = findViewById(R.id.rlControl);
        controlLike = findViewById(R.id.ibControlLike);
        controlDiscuss = findViewById(R.id.ibControlDiscuss);
        return true;
    }

    /**
     * Ten views route to onClick below. Comment rows, their user views and recommendation images
     * get their own listeners when they are inflated.
     */
    @Override
    protected boolean initListeners() {
        setClickListeners(toolBarBack, toolBarShare, toolBarFavorite, builderImage, builderPhone,
                builderLocation, builderHome, discussReadAll, controlLike, controlDiscuss);
        return true;
    }

    /**
     * reload starts the chain: showCaseDetail, then the comment and related requests it starts.
     */
    @Override
    protected void loadData() {
        presenter.reload();
    }

    /**
     * Unlike the article screen, super.onClick is reached only through the default branch, that
     * is, for ids not handled here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibToolBarBack:
                finish();
                break;
            case R.id.ibToolBarFavorite:
                // The presenter flips the favourite state, and the icon is redrawn in
                // showCollectState.
                presenter.toggleCollect();
                break;
            case R.id.ibToolBarShare:
                // This reads the case detail the presenter has already loaded.
                showShareDialog(
                        new LoginBuilder(CarCaseDetailActivity.this)
                                .setUrl(("https://www.motorhub.example/cases/" + presenter.getCaseDetail().cases.id))
                                .setTitle(presenter.getCaseDetail().cases.title)
                                .setSummary(presenter.getCaseDetail().cases.summary));
                break;
            case R.id.ibControlLike:
                // The presenter flips the like state, and the count and icon are redrawn in
                // showLikeState.
                presenter.togglePraise();
                break;
            case R.id.ibControlDiscuss:
                openDiscussList();
                break;
            case R.id.ivBuilderPhone:
                // Dials only when the author has other info and its phone string is non-empty. For
                // example, a null other info or a phone of "" shows the call_fail toast instead.
                if (presenter.getCaseDetail().author.getOtherInfo() != null
                        && !TextUtils.isEmpty(presenter.getCaseDetail().author.getOtherInfo().getPhone())) {
                    PhoneCaller.call(this, presenter.getCaseDetail().author.getOtherInfo().getPhone());
                } else {
                    ToastUtil.show(this, R.string.call_fail);
                }
                break;
            case R.id.ivBuilderLocation:
                // The author's name is passed with the coordinates from the author's other info,
                // along with this app's package name. Without other info there is no place to show.
                if (presenter.getCaseDetail().author.getOtherInfo() == null) {
                    ToastUtil.show(this, "商家没有提供地址");
                    break;
                }
                // The coordinates are read from the same other info object that was just checked
                // for null.
                MapLauncher.getInstance().openMap(CarCaseDetailActivity.this, getPackageName(),
                        presenter.getCaseDetail().author.getName(),
                        presenter.getCaseDetail().author.getOtherInfo().getLatitude(),
                        presenter.getCaseDetail().author.getOtherInfo().getLongitude());
                break;
            case R.id.ivBuilderImage:
                // This and the home button below do the same thing: they open HomeActivity with
                // the loaded author under "user_info".
                Intent homeIntent = new Intent(CarCaseDetailActivity.this, HomeActivity.class);
                homeIntent.putExtra("user_info", presenter.getCaseDetail().author);
                startActivity(homeIntent);
                break;
            case R.id.ivBuilderHome:
                Intent home2Intent = new Intent(CarCaseDetailActivity.this, HomeActivity.class);
                home2Intent.putExtra("user_info", presenter.getCaseDetail().author);
                startActivity(home2Intent);
                break;
            case R.id.tvDiscussReadAll:
                openDiscussList();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Used by the bottom discuss button, the read-all link and a tap on any comment row. The id
     * and type come from the presenter's intent data, while the cover and title come from the
     * loaded detail, which must therefore be non-null.
     */
    private void openDiscussList() {
        Intent discussIntent = new Intent(CarCaseDetailActivity.this,
                CarDiscussListActivity.class);
        discussIntent.putExtra("case_id", presenter.getCaseId());
        discussIntent.putExtra("case_type", presenter.getType());
        discussIntent.putExtra("cover_url", presenter.getCaseDetail().cases.cover);
        discussIntent.putExtra("case_title", presenter.getCaseDetail().cases.title);
        startActivity(discussIntent);
    }

    @Override
    public void showCaseDetail(CarCaseDetailBean bean) {
        ImageLoader.load(this, ImageUrls.withCover53Suffix(bean.cases.cover), coverImage);
        contentTitle.setText(bean.cases.title);
        ImageLoader.loadWithPlaceholder(this, ImageUrls.withFaceSuffix(bean.author.getFace())
                , R.drawable.protrait_defult, builderImage);
        builderName.setText(bean.author.getName());
        builderDes.setText(bean.author.getSummary());
        // Built from the presenter's case id, so the page matches the id the screen was launched
        // with.
        content.loadUrl("https://www.motorhub.example/wv/cases/" + presenter.getCaseId());

        readSize.setText(String.valueOf(bean.count.browse));
        likeSize.setText(String.valueOf(bean.count.good));
        if (bean.count.comment == 0) {
            discussLayout.setVisibility(View.GONE);
        } else {
            discussSize.setText(String.valueOf(bean.count.comment));
        }
        // Hidden until showRecommendList brings a non-empty list.
        recommendLayout.setVisibility(View.GONE);

        controlLike.setImageResource(
                bean.cases.action.good == 1 ? R.drawable.detail_control_liked : R.drawable.detail_control_like);
        toolBarFavorite.setImageResource(
                bean.cases.action.collect == 1 ? R.drawable.tool_bar_favorited : R.drawable.tool_bar_favorite);
        presenter.loadHotComments();
        presenter.loadRelated();
    }

    @Override
    public void showDiscussList(List<CarCaseDiscussBean> list) {
        if (list != null && !list.isEmpty()) {
            for (CarCaseDiscussBean bean : list) {
                View discussChild = getLayoutInflater().inflate(R.layout.item_car_article_discuss, null);
                // Tagging the row with its bean lets openUserListener recover the comment from any
                // child view that was tapped.
                discussChild.setTag(bean);
                ImageView discussImage = discussChild.findViewById(R.id.ivDiscussImage);
                ImageLoader.loadWithPlaceholder(this, ImageUrls.withFaceSuffix(bean.user.getFace()),
                        R.drawable.protrait_defult, discussImage);
                TextView discussName = discussChild.findViewById(R.id.tvDiscussName);
                discussName.setText(bean.user.getName());
                TextView discusDes = discussChild.findViewById(R.id.tvDiscussDes);
                discusDes.setText(bean.user.getSummary());
                TextView discusLike = discussChild.findViewById(R.id.tvDiscussLikeSize);
                discusLike.setText(String.valueOf(bean.good));
                // The like count is set first and the liked drawable only when good == 1;
                // otherwise the layout's default icon stays.
                if (bean.action.good == 1) {
                    discusLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.discuss_liked), null, null, null);
                }
                TextView discussTime = discussChild.findViewById(R.id.tvDiscussTime);
                discussTime.setText(bean.time);
                TextView discussContent = discussChild.findViewById(R.id.tvDiscussContent);
                discussContent.setText(bean.content);
                discussDetail.addView(discussChild);
                // The row body opens the full list, while the avatar, name and summary, which have
                // their own listeners, open the commenter's home screen.
                discussChild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDiscussList();
                    }
                });
                discussImage.setOnClickListener(openUserListener);
                discussName.setOnClickListener(openUserListener);
                discusDes.setOnClickListener(openUserListener);
            }
        } else {
            discussLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by all rows. It climbs from the tapped view through its parents until one is tagged
     * with a CarCaseDiscussBean, stopping at the root. For example, tapping the avatar ImageView
     * climbs to its row, and that comment's user is passed under "user_info".
     */
    private View.OnClickListener openUserListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // walk up to the comment row that carries the bean as its tag
            View row = v;
            while (!(row.getTag() instanceof CarCaseDiscussBean) && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            // If no tagged ancestor is found, the comment on discussDetail's first row is used
            // instead.
            CarCaseDiscussBean discussBean = row.getTag() instanceof CarCaseDiscussBean
                    ? (CarCaseDiscussBean) row.getTag()
                    : (CarCaseDiscussBean) discussDetail.getChildAt(0).getTag();
            Intent homeIntent = new Intent(CarCaseDetailActivity.this, HomeActivity.class);
            homeIntent.putExtra("user_info", discussBean.user);
            startActivity(homeIntent);
        }
    };

    @Override
    public void showRecommendList(List<CarRecommendBean> list) {
        if (list != null && !list.isEmpty()) {
            if (recommendLayout.getVisibility() != View.VISIBLE) {
                recommendLayout.setVisibility(View.VISIBLE);
            }
            for (final CarRecommendBean recommend : list) {
                View recommendChild = getLayoutInflater().inflate(R.layout.item_car_article_recommend,
                        null);
                ImageView recommendImage = recommendChild.findViewById(
                        R.id.ivRecommendImage);
                ImageLoader.load(this, ImageUrls.withCoverSuffix(recommend.cover), recommendImage);

                TextView recommendName = recommendChild.findViewById(R.id.tvRecommendName);
                recommendName.setText(recommend.title);
                TextView recommendType = recommendChild.findViewById(R.id.tvRecommendType);
                // Stays empty for an unknown cat, and the isEmpty check below then hides the
                // label.
                String typeStr = "";
                if (recommend.cat == 2) {
                    typeStr = getString(R.string.main_tab_title_article);
                } else if (recommend.cat == 1) {
                    typeStr = getString(R.string.main_tab_title_case);
                } else if (recommend.cat == 3) {
                    typeStr = getString(R.string.main_tab_title_gallery);
                }
                if (!TextUtils.isEmpty(typeStr)) {
                    recommendType.setText(typeStr);
                } else {
                    recommendType.setVisibility(View.GONE);
                }
                recommendDetail.addView(recommendChild);
                recommendImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // intent stays null for an unknown cat, so the tap does nothing. Otherwise
                        // the item's id is sent as "case_id".
                        Intent intent = null;
                        if (recommend.cat == 2) {
                            intent = new Intent(CarCaseDetailActivity.this, CarArticleDetailActivity.class);
                        } else if (recommend.cat == 1) {
                            intent = new Intent(CarCaseDetailActivity.this, CarCaseDetailActivity.class);
                        } else if (recommend.cat == 3) {
                            intent = new Intent(CarCaseDetailActivity.this, CarGalleryDetailActivity.class);
                        }
                        if (intent != null) {
                            intent.putExtra("case_id", recommend.id);
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            if (recommendLayout.getVisibility() == View.VISIBLE) {
                recommendLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both loading hooks are empty, so no progress indicator is shown while requests run.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * Redraws the like count and icon from the presenter's current detail, so it reflects whatever
     * togglePraise stored there.
     */
    @Override
    public void showLikeState() {
        likeSize.setText(String.valueOf(presenter.getCaseDetail().count.good));
        controlLike.setImageResource(
                presenter.getCaseDetail().cases.action.good == 1 ? R.drawable.detail_control_liked : R.drawable.detail_control_like);
    }

    /**
     * Draws the filled favourite icon when the presenter's detail has collect == 1, and the
     * outline icon otherwise.
     */
    @Override
    public void showCollectState() {
        toolBarFavorite.setImageResource(
                presenter.getCaseDetail().cases.action.collect == 1 ? R.drawable.tool_bar_favorited : R.drawable.tool_bar_favorite);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_car_case_detail;
    }
}
