/*
 * Shows one user's articles as a pull-to-refresh list that loads more pages on scroll. The user id
 * travels in the fragment arguments to a UserArticlePresenter built in initHandler, which also
 * creates the adapter that initViews attaches, so the two must run in that order. Pulling down
 * asks the presenter for the first page, while loadData and the scroll listener's loadMore ask for
 * the next one; each result returns through onArticlesLoaded, which replaces the list on refresh
 * and appends otherwise. Tapping a row opens the article detail screen with that item's id.
 */
package com.daldelio.carsrepack.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.base.BaseFragment;
import com.daldelio.carsrepack.bean.UserArticleListBean;
import com.daldelio.carsrepack.carcase.activity.CarArticleDetailActivity;
import com.daldelio.carsrepack.home.adapter.UserArticlesAdapter;
import com.daldelio.carsrepack.home.callback.ArticleListCallback;
import com.daldelio.carsrepack.home.presenter.UserArticlePresenter;
import com.daldelio.carsrepack.listener.OnRecyclerViewItemClickListener;
import com.daldelio.carsrepack.view.RecyclerScrollLoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserArticleFragment extends BaseFragment<UserArticlePresenter>
        implements ArticleListCallback {

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private UserArticlesAdapter adapter;
    private UserArticleLoadMoreListener loadMoreListener;

    /**
     * The user id is stored under "user_id" in the arguments, which initHandler reads back, so the
     * fragment should be built through this method.
     */
    public static UserArticleFragment newInstance(String userId) {
        UserArticleFragment fragment = new UserArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean initHandler() {
        setPresenter(new UserArticlePresenter(this, this));
        presenter.setUserId(getArguments().getString("user_id"));
        // Created here rather than in initViews because initViews hands it straight to the
        // RecyclerView.
        adapter = new UserArticlesAdapter(getActivity());
        return true;
    }

    @Override
    protected boolean initViews() {
        refreshLayout = rootView.findViewById(R.id.srlRefresh);
        recyclerView = rootView.findViewById(R.id.rvRecommend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Created here but attached to the RecyclerView only in initListeners.
        loadMoreListener = new UserArticleLoadMoreListener(layoutManager, this);
        return true;
    }

    @Override
    protected boolean initListeners() {
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent jump = new Intent(getActivity(), CarArticleDetailActivity.class);
                // The tapped position is mapped back to its bean, whose id is sent under the extra
                // key "case_id".
                jump.putExtra("case_id", adapter.getItem(position).id);
                startActivity(jump);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down reloads from the first page; the spinner stops when onArticlesLoaded
                // runs.
                presenter.loadFirstPage();
            }
        });

        recyclerView.addOnScrollListener(loadMoreListener);

        return true;
    }

    @Override
    protected void loadData() {
        // The initial load uses loadNextPage, the same call the scroll listener makes.
        presenter.loadNextPage();
    }

    @Override
    public void onArticlesLoaded(boolean refresh, List<UserArticleListBean> list) {
        // Stops the spinner for any result, whether it came from a pull-down or from loading more.
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // refresh true replaces the adapter's list with this one; false appends it, so a null or
        // empty page adds nothing.
        if(refresh){
            adapter.setArticles(list);
        } else {
            adapter.appendArticles(list);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_user;
    }

    /**
     * Turns each loadMore from RecyclerScrollLoadMoreListener into a next-page request on the
     * fragment's presenter, reached through a WeakReference; the page argument is not used, as
     * loadNextPage takes none.
     */
    private class UserArticleLoadMoreListener extends RecyclerScrollLoadMoreListener {

        private WeakReference<UserArticleFragment> fragmentRef;

        public UserArticleLoadMoreListener(LinearLayoutManager layoutManager, UserArticleFragment fragment) {
            super(layoutManager);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void loadMore(int page) {
            fragmentRef.get().presenter.loadNextPage();
        }
    }

}
