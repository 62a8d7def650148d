/*
 * Shows the user's favorites in a vertical list with pull-to-refresh and paging on scroll, and
 * opens a detail screen chosen by each item's type. FavoritePresenter does the requests and
 * reports back through onCarCasesLoaded, which replaces the adapter's items when the result is
 * page 1 and appends them otherwise. initViews sets the adapter made in initHandler on the list,
 * so that hook must run first. The scroll listener is built in initViews but only attached to the
 * list in initListeners.
 */
package com.daldelio.carsrepack.home.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.base.BaseActivity;
import com.daldelio.carsrepack.bean.CarCaseListBean;
import com.daldelio.carsrepack.carcase.activity.CarArticleDetailActivity;
import com.daldelio.carsrepack.carcase.activity.CarCaseDetailActivity;
import com.daldelio.carsrepack.carcase.activity.CarGalleryDetailActivity;
import com.daldelio.carsrepack.home.adapter.FavoriteAdapter;
import com.daldelio.carsrepack.home.callback.CarCaseListCallback;
import com.daldelio.carsrepack.home.presenter.FavoritePresenter;
import com.daldelio.carsrepack.listener.OnRecyclerViewItemClickListener;
import com.daldelio.carsrepack.view.RecyclerScrollLoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 喜欢
 */
public class FavoriteActivity extends BaseActivity<FavoritePresenter> implements CarCaseListCallback {

    private ImageButton backButton;

    private TextView titleView;

    private ImageButton shareButton;

    private ImageButton favoriteButton;

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private FavoriteAdapter adapter;

    private LoadMoreListener scrollListener;

    @Override
    protected int getLayoutId() {
        return R.layout.act_favorite;
    }

    @Override
    protected boolean initHandler() {
        // The activity is passed twice, as the view that shows error toasts and as the callback
        // that receives list pages.
        setPresenter(new FavoritePresenter(this, this));
        adapter = new FavoriteAdapter(this);
        return true;
    }

    @Override
    protected boolean initViews() {
        backButton = findViewById(R.id.ibToolBarBack);
        shareButton = findViewById(R.id.ibToolBarShare);
        // This screen hides the share and favorite buttons from the shared toolbar layout and only
        // uses back and the title.
        shareButton.setVisibility(View.GONE);
        favoriteButton = findViewById(R.id.ibToolBarFavorite);
        favoriteButton.setVisibility(View.GONE);
        titleView = findViewById(R.id.tvToolBarTitle);
        titleView.setText(R.string.favorite);
        refreshLayout = findViewById(R.id.srlRefresh);

        recyclerView = findViewById(R.id.rvRecommend);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // The listener gets the same layout manager as the list, so it can read how far the list
        // has scrolled.
        scrollListener = new LoadMoreListener(manager, this);
        return true;
    }

    @Override
    protected boolean initListeners() {
        setClickListeners(backButton);

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CarCaseListBean caseItem = adapter.getItem(position);
                // A position with no item is ignored.
                if (caseItem == null) return;
                Intent intent = null;
                // Only "article", "cases" and "atlas" open a screen; an item of any other type
                // leaves intent null and the click does nothing.
                if ("article".equals(caseItem.type)) {
                    intent = new Intent(FavoriteActivity.this, CarArticleDetailActivity.class);
                } else if ("cases".equals(caseItem.type)) {
                    intent = new Intent(FavoriteActivity.this, CarCaseDetailActivity.class);
                } else if ("atlas".equals(caseItem.type)) {
                    intent = new Intent(FavoriteActivity.this, CarGalleryDetailActivity.class);
                }
                if (intent != null) {
                    // All three detail screens receive the item id under the same "case_id" key.
                    intent.putExtra("case_id", caseItem.id);
                    startActivity(intent);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh requests page 1 without resetting the presenter's page counter; the
                // counter moves to 1 only when that page comes back.
                presenter.loadFirstPage();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);

        return true;
    }

    @Override
    protected void loadData() {
        // The first load goes through loadNextPage, which asks for the page after 0. The result
        // therefore comes back as page 1 and replaces the list.
        presenter.loadNextPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibToolBarBack:
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private class LoadMoreListener extends RecyclerScrollLoadMoreListener {

        /**
         * A weak reference keeps the listener from holding the activity alive.
         */
        private WeakReference<FavoriteActivity> activityRef;

        public LoadMoreListener(LinearLayoutManager layoutManager, FavoriteActivity activity) {
            super(layoutManager);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void loadMore(int currentPage) {
            // The page number from the base listener is ignored; the presenter asks for the page
            // after the last one the server confirmed.
            activityRef.get().presenter.loadNextPage();
        }
    }

    @Override
    public void onCarCasesLoaded(boolean isRefresh, List<CarCaseListBean> list) {
        // Only a page-1 result stops the refresh spinner; appended pages leave it as it is.
        if (isRefresh) {
            refreshLayout.setRefreshing(false);
            adapter.setItems(list);
        } else {
            adapter.appendItems(list);
        }
    }
}
