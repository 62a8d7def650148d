package com.daldelio.carsrepack.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * @功能:RecyclerView动态加载的帮助实现类
 */

public abstract class RecyclerScrollLoadMoreListener extends RecyclerView.OnScrollListener {
    int visibleCount;
    int totalCount;
    int firstVisibleItem;
    private int  previousTotal = 0;
    /**
     * Starts true, so the first scroll only records the initial item count.
     */
    private boolean loading         = true;
    private int     currentPage     = 1;
    private LinearLayoutManager layoutManager;

    public RecyclerScrollLoadMoreListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(
            RecyclerView recyclerView, int dx, int dy
    ) {
        super.onScrolled(recyclerView, dx, dy);

        visibleCount = recyclerView.getChildCount();
        totalCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // A refresh that makes the list shorter starts the count again from the new total.
        if (totalCount < previousTotal) {
            previousTotal = totalCount;
            loading = false;
        }
        if (loading) {
            // Loading ends only when the item count grows past the last recorded count. A load
            // that adds no items leaves loading true until a refresh makes the list shorter.
            if (totalCount > previousTotal) {
                loading = false;
                previousTotal = totalCount;
            }
        }
        // Fires once the last item is on screen. For example, 20 items with 5 children fire at
        // first visible position 15.
        if (!loading && (totalCount - visibleCount) <= (firstVisibleItem)) {
            // currentPage starts at 1, so the first loadMore call receives 2.
            currentPage++;
            loadMore(currentPage);
            loading = true;
        }
    }

    public abstract void loadMore(final int pageNumber);
}
