/*
 * Shows one channel's list and keeps it in step with CaseListPresenter. The presenter is created
 * with this fragment as its view and reads the channel from the arguments. It pushes each loaded
 * page back through showCaseList, which either replaces or extends the adapter's data. The init
 * hooks depend on order: initHandler creates the adapter that initViews attaches, and initViews
 * creates the load-more listener that initListeners registers. Pull-to-refresh calls
 * presenter.reload, scrolling calls loadNextPage, and a tap on a row opens the detail screen that
 * matches the item's type.
 */
package com.daldelio.carsrepack.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.base.BaseFragment;
import com.daldelio.carsrepack.bean.CarCaseListBean;
import com.daldelio.carsrepack.carcase.activity.CarArticleDetailActivity;
import com.daldelio.carsrepack.carcase.activity.CarCaseDetailActivity;
import com.daldelio.carsrepack.carcase.activity.CarGalleryDetailActivity;
import com.daldelio.carsrepack.listener.OnRecyclerViewItemClickListener;
import com.daldelio.carsrepack.main.adapter.CaseAdapter;
import com.daldelio.carsrepack.main.presenter.CaseListPresenter;
import com.daldelio.carsrepack.main.view.CaseListView;
import com.daldelio.carsrepack.view.RecyclerScrollLoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * One tab of the main screen: the list of one channel ("recommend", "cases", "article" or
 * "atlas"), with pull-to-refresh and loading of more items while scrolling.
 */
public class MainCaseListFragment extends BaseFragment<CaseListPresenter> implements CaseListView {

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private CaseAdapter adapter;
    /**
     * Created in initViews around the list's own layout manager, but only added to the
     * RecyclerView in initListeners.
     */
    private CaseLoadMoreListener loadMoreListener;

    /**
     * The channel travels in the arguments under "case_type", which CaseListPresenter reads.
     */
    public static MainCaseListFragment newInstance(String type) {
        MainCaseListFragment fragment = new MainCaseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("case_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean initHandler() {
        // The presenter must exist before handleState so that it can read the channel from the
        // arguments. The adapter is built here because initViews attaches it.
        setPresenter(new CaseListPresenter(this, this));
        presenter.handleState(getArguments());
        adapter = new CaseAdapter(getActivity());
        return true;
    }

    @Override
    protected boolean initViews() {
        refreshLayout = rootView.findViewById(R.id.srlRefresh);
        recyclerView = rootView.findViewById(R.id.rvRecommend);
        // This same instance is also passed to CaseLoadMoreListener below, so both the list and
        // the listener work with one layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadMoreListener = new CaseLoadMoreListener(layoutManager, this);
        return true;
    }

    @Override
    protected boolean initListeners() {
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CarCaseListBean caseItem = adapter.getItem(position);
                // A position with no item is ignored instead of opening an empty detail screen.
                if (caseItem == null) return;
                Intent intent = null;
                // Each type opens its own detail screen with the id as "case_id", as in
                // FavoriteActivity.
                if ("article".equals(caseItem.type)) {
                    intent = new Intent(getActivity(), CarArticleDetailActivity.class);
                } else if ("cases".equals(caseItem.type)) {
                    intent = new Intent(getActivity(), CarCaseDetailActivity.class);
                } else if ("atlas".equals(caseItem.type)) {
                    intent = new Intent(getActivity(), CarGalleryDetailActivity.class);
                }
                // Any other type, including a null type, leaves intent null, so the tap does
                // nothing.
                if (intent != null) {
                    intent.putExtra("case_id", caseItem.id);
                    startActivity(intent);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started by the swipe stays visible until hideRefresh runs;
                // showCaseList calls hideRefresh.
                presenter.reload();
            }
        });

        recyclerView.addOnScrollListener(loadMoreListener);

        return true;
    }

    @Override
    protected void loadData() {
        // The first load asks for the page after the presenter's 0, page 1.
        presenter.loadNextPage();
    }

    @Override
    public void showCaseList(boolean append, List<CarCaseListBean> list) {
        // Clearing the spinner first covers both a refresh result and a load-more result.
        hideRefresh();
        // Example: page 1 arrives with append false and replaces whatever was shown; page 2
        // arrives with append true and goes after it.
        if (append) {
            adapter.appendData(list);
        } else {
            adapter.setData(list);
        }
    }

    @Override
    public void hideRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_user;
    }

    /**
     * Holds the fragment weakly, so the scroll listener alone does not keep it reachable.
     */
    private class CaseLoadMoreListener extends RecyclerScrollLoadMoreListener {

        private WeakReference<MainCaseListFragment> fragmentRef;

        public CaseLoadMoreListener(LinearLayoutManager layoutManager, MainCaseListFragment fragment) {
            super(layoutManager);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void loadMore(int page) {
            // The page argument is not used, because the presenter decides which page comes next.
            fragmentRef.get().presenter.loadNextPage();
        }
    }
}
