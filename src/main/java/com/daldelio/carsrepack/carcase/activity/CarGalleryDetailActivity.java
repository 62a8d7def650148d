/*
 * Builds a detail screen for one gallery item, with a web-rendered body, counters, hot comments
 * and related items. The presenter reads the launching intent in initHandler, and loadData asks it
 * to reload. The presenter answers through showGalleryDetail, which fills the header and then
 * starts the comment and related loads that come back through showDiscussList and
 * showRecommendList. Like and collect taps go to the presenter, and showLikeState and
 * showCollectState redraw from the gallery object it holds. Most click handlers read
 * presenter.getGallery(), so they depend on the detail having loaded first.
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
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarGalleryDetailBean;
import com.daldelio.carsrepack.bean.CarRecommendBean;
import com.daldelio.carsrepack.carcase.presenter.GalleryDetailPresenter;
import com.daldelio.carsrepack.carcase.view.CarGalleryDetailView;
import com.daldelio.carsrepack.home.activity.HomeActivity;
import com.daldelio.carsrepack.third.login.LoginBuilder;
import com.daldelio.carsrepack.util.ImageUrls;
import com.daldelio.framework.image.ImageLoader;

import java.util.List;

public class CarGalleryDetailActivity extends ShareActivity<GalleryDetailPresenter>
		implements LifecycleCallback, CarGalleryDetailView {

	private TextView toolBarTitle;
	private ImageButton toolBarBack;
	private ImageButton toolBarShare;
	private ImageButton toolBarFavorite;

	private TextView contentTitle;
	private ImageView builderImage;
	private TextView builderName, builderDes;
	private WebView contentWebView;
	private TextView readSize, likeSize;
	private LinearLayout discussLayout;
	private TextView discussSize;
	private LinearLayout discussDetailLayout;
	private TextView discussReadAll;
	private LinearLayout recommendLayout;
	private LinearLayout recommendDetailLayout;

	private LinearLayout controlLayout;
	private ImageButton controlLike;
	private ImageButton controlDiscuss;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_car_gallery_detail;
	}

	@Override
	protected boolean initHandler() {
		// handleIntent runs right after the presenter is built, so it holds the id from the
		// launching intent before loadData calls reload.
		setPresenter(new GalleryDetailPresenter(this, this, this));
		presenter.handleIntent(getIntent());
		presenter.setNavigator(this);
		return true;
	}

	@Override
	protected boolean initViews() {
		toolBarTitle = findViewById(R.id.tvToolBarTitle);
		toolBarTitle.setText(R.string.car_gallery_detail);
		toolBarBack = findViewById(R.id.ibToolBarBack);
		toolBarShare = findViewById(R.id.ibToolBarShare);
		toolBarFavorite = findViewById(R.id.ibToolBarFavorite);

		contentTitle = findViewById(R.id.tvContentTitle);
		builderImage = findViewById(R.id.ivBuilderImage);
		builderName = findViewById(R.id.tvBuilderName);
		builderDes = findViewById(R.id.tvBuilderDes);
		contentWebView = findViewById(R.id.wvContent);
		readSize = findViewById(R.id.tvReadSize);
		likeSize = findViewById(R.id.tvLikeSize);
		discussLayout = findViewById(R.id.llDiscuss);
		discussSize = findViewById(R.id.tvDiscussSize);
		discussDetailLayout = findViewById(R.id.llDiscussDetail);
		discussReadAll = findViewById(R.id.tvDiscussReadAll);
		recommendLayout = findViewById(R.id.llRecommend);
		recommendDetailLayout = findViewById(R.id.llRecommendDetail);

		controlLayout = findViewById(R.id.rlControl);
		controlLike = findViewById(R.id.ibControlLike);
		controlDiscuss = findViewById(R.id.ibControlDiscuss);

		return true;
	}

	@Override
	protected boolean initListeners() {
		setClickListeners(toolBarBack, toolBarShare, toolBarFavorite, builderImage, discussReadAll, controlLike,
				controlDiscuss);
		return true;
	}

	@Override
	protected void loadData() {
		// The fetched detail is delivered back through showGalleryDetail.
		presenter.reload();
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibToolBarBack:// 返回
			this.finish();
			break;
		case R.id.ibToolBarShare:// 分享
			// The share link is the atlas page URL with the loaded atlas id appended, so an id of
			// 42 ends the URL in /atlas/42; title and summary come from the same gallery object.
			showShareDialog(new LoginBuilder(this)
					.setUrl("https://www.autoshare.example/atlas/" + presenter.getGallery().atlas.id)
					.setTitle(presenter.getGallery().atlas.title)
					.setSummary(presenter.getGallery().atlas.summary));
			break;
		case R.id.ibToolBarFavorite:// 收藏
			presenter.toggleCollect();
			break;
		// The read-all text and the bottom discuss button share one action.
		case R.id.tvDiscussReadAll:
		case R.id.ibControlDiscuss:
			openDiscussList();
			break;
		case R.id.ibControlLike:
			presenter.togglePraise();
			break;
		case R.id.ivBuilderImage:
			// The builder avatar opens HomeActivity with the gallery's author under the
			// "user_info" key.
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("user_info", presenter.getGallery().author);
			startActivity(intent);
			break;
		case R.id.ivBuilderHome:
		case R.id.ivBuilderPhone:
		case R.id.ivBuilderLocation:
			break;
		default:
			// Any id not matched above is left to ShareActivity's onClick.
			super.onClick(v);
		}
	}

	@Override
	public void hideLoading() {

	}

	/**
	 * Passes the presenter's id and type plus the loaded cover and title, using the same extra
	 * keys this screen's recommend links use for the id.
	 */
	private void openDiscussList() {
		Intent intent = new Intent(CarGalleryDetailActivity.this, CarDiscussListActivity.class);
		intent.putExtra("case_id", presenter.getAtlasId());
		intent.putExtra("case_type", presenter.getType());
		intent.putExtra("cover_url", presenter.getGallery().atlas.cover);
		intent.putExtra("case_title", presenter.getGallery().atlas.title);
		startActivity(intent);
	}

	@Override
	public void showGalleryDetail(final CarGalleryDetailBean gallery) {
		contentTitle.setText(gallery.atlas.title);
		ImageLoader.loadWithPlaceholder(this, ImageUrls.withFaceSuffix(gallery.author.getFace()),
				R.drawable.protrait_defult, builderImage);
		builderName.setText(gallery.author.getName());
		builderDes.setText(gallery.author.getSummary());
		// The body is loaded as a web page keyed by the presenter's atlas id, not by
		// gallery.atlas.id.
		contentWebView.loadUrl("https://www.autoshare.example/wv/atlas/" + presenter.getAtlasId());

		readSize.setText(String.valueOf(gallery.count.browse));
		likeSize.setText(String.valueOf(gallery.count.good));

		// A comment count of zero hides the whole discussion block; otherwise only the count text
		// is set and the block keeps its current visibility.
		if (gallery.count.comment == 0) {
			discussLayout.setVisibility(View.GONE);
		} else {
			discussSize.setText(String.valueOf(gallery.count.comment));
		}
		// Related items stay hidden until showRecommendList receives a non-empty list.
		recommendLayout.setVisibility(View.GONE);
		// A good flag of exactly 1 shows the liked icon; any other value shows the plain one.
		controlLike.setImageResource(gallery.atlas.action.good == 1 ? R.drawable.detail_control_liked
				: R.drawable.detail_control_like);
		toolBarFavorite.setImageResource(gallery.atlas.action.collect == 1 ? R.drawable.tool_bar_favorited
				: R.drawable.tool_bar_favorite);
		// Both follow-up loads start only after the header is filled, so their sections are
		// populated after it.
		presenter.loadHotComments();
		presenter.loadRelated();
	}

	@Override
	public void showDiscussList(List<CarCaseDiscussBean> discuss) {
		if (discuss != null && !discuss.isEmpty()) {
			for (CarCaseDiscussBean carCaseDiscussBean : discuss) {
				// Inflating with a null parent means the row's root layout parameters from XML are
				// not applied until addView.
				View discussView = getLayoutInflater().inflate(R.layout.item_car_article_discuss, null);
				// The bean is stored as the row's tag so discussClickListener can recover it by
				// walking up from a clicked child.
				discussView.setTag(carCaseDiscussBean);
				ImageView discussImage = discussView.findViewById(R.id.ivDiscussImage);
				ImageLoader.loadWithPlaceholder(this,
						ImageUrls.withFaceSuffix(carCaseDiscussBean.user.getFace()),
						R.drawable.protrait_defult, discussImage);
				TextView discussName = discussView.findViewById(R.id.tvDiscussName);
				discussName.setText(carCaseDiscussBean.user.getName());
				TextView discussDes = discussView.findViewById(R.id.tvDiscussDes);
				discussDes.setText(carCaseDiscussBean.user.getSummary());
				TextView discussLikeSize = discussView.findViewById(R.id.tvDiscussLikeSize);
				// Only the liked drawable is set here; for any other value the layout's own
				// drawable stays.
				if (carCaseDiscussBean.action.good == 1) {
					discussLikeSize.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.discuss_liked), null, null, null);
				}
				discussLikeSize.setText(String.valueOf(carCaseDiscussBean.good));
				TextView discussTime = discussView.findViewById(R.id.tvDiscussTime);
				discussTime.setText(carCaseDiscussBean.time);
				TextView discussContent = discussView.findViewById(R.id.tvDiscussContent);
				discussContent.setText(carCaseDiscussBean.content);
				discussContent.setTextColor(0xFFFFFFFF);

				// Rows are appended and existing children are not removed, so each call adds to
				// what is already shown.
				discussDetailLayout.addView(discussView);
				// A tap anywhere else on the row opens the full discussion list.
				discussView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openDiscussList();
					}
				});
				// Avatar, name and summary share one listener that opens the commenter's home page
				// instead.
				discussImage.setOnClickListener(discussClickListener);
				discussName.setOnClickListener(discussClickListener);
				discussDes.setOnClickListener(discussClickListener);
			}
		} else {
			discussLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Walks from the clicked view up through its parents until one carries a CarCaseDiscussBean
	 * tag. Tapping a name TextView, for example, climbs to the inflated row tagged in
	 * showDiscussList. If the walk runs out of View parents without finding a bean, it falls back
	 * to the first row's tag.
	 */
	private View.OnClickListener discussClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 查找被点击评论所在条目的数据
			View item = v;
			while (!(item.getTag() instanceof CarCaseDiscussBean) && item.getParent() instanceof View) {
				item = (View) item.getParent();
			}
			Object tag = item.getTag() instanceof CarCaseDiscussBean ? item.getTag()
					: discussDetailLayout.getChildAt(0).getTag();
			CarCaseDiscussBean carCaseDiscussBean = (CarCaseDiscussBean) tag;
			Intent intent = new Intent(CarGalleryDetailActivity.this, HomeActivity.class);
			intent.putExtra("user_info", carCaseDiscussBean.user);
			startActivity(intent);

		}
	};

	@Override
	public void showRecommendList(List<CarRecommendBean> recommendList) {
		if (recommendList != null && !recommendList.isEmpty()) {
			// Only switches the section to visible if it is not already visible.
			if (recommendLayout.getVisibility() != View.VISIBLE) {
				recommendLayout.setVisibility(View.VISIBLE);
			}
			// As with comments, rows are appended to any already present.
			for (final CarRecommendBean recommend : recommendList) {
				View recommendView = getLayoutInflater().inflate(R.layout.item_car_article_recommend, null);
				ImageView recommendImage = recommendView.findViewById(R.id.ivRecommendImage);
				ImageLoader.load(this, ImageUrls.withCoverSuffix(recommend.cover), recommendImage);
				TextView recommendName = recommendView.findViewById(R.id.tvRecommendName);
				recommendName.setText(recommend.title);
				TextView recommendType = recommendView.findViewById(R.id.tvRecommendType);

				String type = "";
				// cat 1 labels a case, 2 an article and 3 a gallery; any other value leaves type
				// empty and hides the label.
				if (recommend.cat == 2) {
					type = getString(R.string.main_tab_title_article);
				} else if (recommend.cat == 1) {
					type = getString(R.string.main_tab_title_case);
				} else if (recommend.cat == 3) {
					type = getString(R.string.main_tab_title_gallery);
				}

				if (!TextUtils.isEmpty(type)) {
					recommendType.setText(type);
				} else {
					recommendType.setVisibility(View.GONE);
				}

				recommendDetailLayout.addView(recommendView);
				// Only the image is clickable. It uses the same cat mapping to pick the detail
				// screen, and an unknown cat leaves intent null so nothing starts.
				recommendImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = null;
						if (recommend.cat == 2) {
							intent = new Intent(CarGalleryDetailActivity.this, CarArticleDetailActivity.class);
						} else if (recommend.cat == 1) {
							intent = new Intent(CarGalleryDetailActivity.this, CarCaseDetailActivity.class);
						} else if (recommend.cat == 3) {
							intent = new Intent(CarGalleryDetailActivity.this, CarGalleryDetailActivity.class);
						}
						if (intent != null) {
							// All three target screens receive the id under "case_id".
							intent.putExtra("case_id", recommend.id);
							startActivity(intent);
						}
					}
				});

			}
		} else {
			// A null or empty list hides the section if it was showing.
			if (recommendLayout.getVisibility() == View.VISIBLE) {
				recommendLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showLikeState() {
		// 改变赞数和点赞图标状态
		likeSize.setText(String.valueOf(presenter.getGallery().count.good));
		controlLike.setImageResource(presenter.getGallery().atlas.action.good == 1 ? R.drawable.detail_control_liked
				: R.drawable.detail_control_like);
	}

	@Override
	public void showCollectState() {
		// 改变收藏图标状态
		toolBarFavorite.setImageResource(presenter.getGallery().atlas.action.collect == 1
				? R.drawable.tool_bar_favorited : R.drawable.tool_bar_favorite);
	}

}
