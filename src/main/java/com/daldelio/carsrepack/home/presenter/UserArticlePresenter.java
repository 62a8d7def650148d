package com.daldelio.carsrepack.home.presenter;

import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.PageBean;
import com.daldelio.carsrepack.bean.UserArticleListBean;
import com.daldelio.carsrepack.home.callback.ArticleListCallback;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.UserArticleListRequest;

import java.util.List;

/**
 * 用户文章
 */
public class UserArticlePresenter extends BasePresenter {

    private ArticleCallback callback;

    private UserArticleListRequest model;

    /**
     * Sent to the request as is. It stays null until setUserId is called. Changing it does not
     * reload anything; the caller must request a page.
     */
    private String userId;

    /**
     * Zero means nothing loaded. loadNextPage asks for the page after it, so its first call asks
     * for page 1. Only the response's current_page replaces this value, so a failed page is asked
     * for again.
     */
    private int currentPage = 0;

    private ArticleListCallback listCallback;

    public UserArticlePresenter(MessageView view, ArticleListCallback listCallback) {
        super(view);
        this.listCallback = listCallback;
        callback = new ArticleCallback(this);
        model = new UserArticleListRequest(callback);
    }

    public void loadFirstPage() {
        model.requestUserArticles(cacheKey(), userId, 1, 10);
    }

    public void loadNextPage() {
        model.requestUserArticles(cacheKey(), userId, currentPage + 1, 10);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Static, so it keeps no implicit presenter reference and uses getView() instead.
     */
    private static class ArticleCallback extends WeakViewCallback<UserArticlePresenter> {

        public ArticleCallback(UserArticlePresenter presenter) {
            super(presenter);
        }

        @Override
        public void onUserArticlesLoaded(List<UserArticleListBean> list, PageBean page) {
            getView().currentPage = page.current_page;
            // True only for page 1, which tells the list to replace its items instead of
            // appending.
            getView().listCallback.onArticlesLoaded(getView().currentPage == 1, list);
        }

        @Override
        public void onUserArticlesError(int id, String message) {
            getView().view.showToast(message);
        }
    }
}
