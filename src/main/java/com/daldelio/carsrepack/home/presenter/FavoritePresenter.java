/*
 * Loads the favorites list ten items at a time for a screen and passes each page to a
 * CarCaseListCallback, with a flag saying whether it is the first page. The request reports to a
 * nested callback that holds the presenter weakly; it records the server's current page and picks
 * refresh or append from it. Errors go to the view as a toast with the server's message.
 */
package com.daldelio.carsrepack.home.presenter;

import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.CarCaseListBean;
import com.daldelio.carsrepack.bean.PageBean;
import com.daldelio.carsrepack.home.callback.CarCaseListCallback;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.FavoriteListRequest;

import java.util.List;

/**
 * 收藏
 */
public class FavoritePresenter extends BasePresenter {

    private FavoriteCallback callback;

    private FavoriteListRequest model;

    /**
     * Zero means no page loaded yet. loadNextPage asks for the page after it, so its first request
     * is page 1. Only the callback moves it, to the server's current_page, so a failed page is
     * asked for again.
     */
    private int currentPage = 0;

    private CarCaseListCallback listCallback;

    public FavoritePresenter(MessageView view, CarCaseListCallback listCallback) {
        super(view);
        this.listCallback = listCallback;
        // The callback must exist before the request object, which is built around it.
        callback = new FavoriteCallback(this);
        model = new FavoriteListRequest(callback);
    }

    public void loadFirstPage() {
        // Always asks for page 1 with a page size of 10, whatever page was loaded before.
        model.requestFavorites(cacheKey(), 1, 10);
    }

    public void loadNextPage() {
        // For example, after page 2 has come back this asks for page 3; after a failure
        // currentPage is unchanged, so the same page is asked for again.
        model.requestFavorites(cacheKey(), currentPage + 1, 10);
    }

    private static class FavoriteCallback extends WeakViewCallback<FavoritePresenter> {

        public FavoriteCallback(FavoritePresenter presenter) {
            super(presenter);
        }

        @Override
        public void onCaseListPageLoaded(List<CarCaseListBean> list, PageBean page) {
            // The page is stored before the check, so after a refresh returns page 1 the next
            // scroll load asks for page 2.
            getView().currentPage = page.current_page;
            if (getView().currentPage == 1) {
                // A page-1 result is sent as a refresh, so the list is replaced; any other page is
                // appended.
                getView().listCallback.onCarCasesLoaded(true, list);
            } else {
                getView().listCallback.onCarCasesLoaded(false, list);
            }
        }

        @Override
        public void onFavoritesError(int id, String message) {
            getView().view.showToast(message);
        }
    }
}
