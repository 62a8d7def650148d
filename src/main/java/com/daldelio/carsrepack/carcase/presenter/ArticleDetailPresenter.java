/*
 * Runs an article detail screen. handleIntent reads the case id and builds five requests that all
 * report to one shared callback, and the public methods start those requests with the base
 * presenter's cacheKey(). Results come back through the nested static callback. It reaches the
 * presenter through getView(), stores the loaded article, and forwards lists, states and errors to
 * the detail view, loading indicator or message view. Like and collect first pass a login check,
 * and on success they flip the stored article's flags and counts locally.
 */
package com.daldelio.carsrepack.carcase.presenter;

import android.content.Intent;

import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.CarArticleDetailBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarRecommendBean;
import com.daldelio.carsrepack.bean.PageBean;
import com.daldelio.carsrepack.carcase.view.CarArticleDetailView;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.ArticleDetailRequest;
import com.daldelio.carsrepack.request.CollectRequest;
import com.daldelio.carsrepack.request.CommentListRequest;
import com.daldelio.carsrepack.request.LikeRequest;
import com.daldelio.carsrepack.request.RecommendRequest;

import java.util.List;

public class ArticleDetailPresenter extends BasePresenter {
    /**
     * Shown and hidden only around the detail request; the hot-comment, related, like and collect
     * requests run without the loading indicator.
     */
    private LifecycleCallback loadingView;
    private CarArticleDetailView detailView;
    private String caseId;

    private ArticleDetailCallback callback;
    private ArticleDetailRequest detailLoader;
    private CommentListRequest hotCommentLoader;
    private RecommendRequest relatedLoader;
    private LikeRequest praiseAction;
    private CollectRequest collectAction;

    /**
     * Null until onArticleDetailLoaded stores a result; loadRelated and the like and collect
     * handlers read through it, so they need a finished detail load first.
     */
    private CarArticleDetailBean article;

    public ArticleDetailPresenter(LifecycleCallback loadingView,
                                  CarArticleDetailView detailView, MessageView view) {
        super(view);

        this.loadingView = loadingView;
        this.detailView = detailView;
        this.view = view;

        // One callback instance is handed to every request built in handleIntent, so every result
        // for this screen lands in ArticleDetailCallback.
        callback = new ArticleDetailCallback(this);
    }

    /**
     * Needs handleIntent first, since the request fields are only created there. showLoading here
     * pairs with hideLoading in the load and error handlers.
     */
    public void reload() {
        loadingView.showLoading();
        detailLoader.execute(cacheKey());
    }

    public void loadHotComments() {
        hotCommentLoader.loadHotComments(cacheKey(), getType());
    }

    public void loadRelated() {
        // Passes the loaded article's keywords and a count of 3, so this only works after the
        // detail has arrived.
        relatedLoader.execute(cacheKey(), article.article.keywords, 3);
    }

    public String getCaseId() {
        return caseId;
    }

    public CarArticleDetailBean getArticle() {
        return article;
    }

    /**
     * A logged-out user is sent to login and nothing is requested; the request result carries no
     * new state, so onLiked flips the local flag instead.
     */
    public void togglePraise() {
        if (isLoggedIn()) {
            praiseAction.execute(cacheKey());
        } else {
            navigator.toLogin();
        }
    }

    public void toggleCollect() {
        if (isLoggedIn()) {
            collectAction.execute(cacheKey());
        } else {
            navigator.toLogin();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // The id comes from the case_id extra even for articles; every request below is bound to
        // it, so calling handleIntent again rebuilds all of them for the new id.
        caseId = intent.getStringExtra("case_id");

        detailLoader = new ArticleDetailRequest(caseId, callback);
        hotCommentLoader = new CommentListRequest(caseId, callback);
        relatedLoader = new RecommendRequest(caseId, callback);
        // Like and collect also carry getType(), the same fixed string used for the hot-comment
        // request.
        praiseAction = new LikeRequest(caseId, getType(), callback);
        collectAction = new CollectRequest(caseId, getType(), callback);
    }

    public String getType() {
        return "article";
    }

    /**
     * Static, so it keeps no hidden reference to the outer presenter; each handler reaches the
     * presenter's private fields through getView().
     */
    private static class ArticleDetailCallback
            extends WeakViewCallback<ArticleDetailPresenter> {
        public ArticleDetailCallback(ArticleDetailPresenter presenter) {
            super(presenter);
        }

        @Override
        public void onArticleDetailLoaded(CarArticleDetailBean article) {
            // Stored before the view is told, so getArticle and later like and collect handlers
            // work on the same object the view shows.
            getView().article = article;
            getView().loadingView.hideLoading();
            getView().detailView.showArticleDetail(article);
        }

        @Override
        public void onArticleDetailError(int code, String message) {
            getView().loadingView.hideLoading();
            getView().view.showToast(message);
        }

        @Override
        public void onDiscussListLoaded(String type, List<CarCaseDiscussBean> discussList,
                                        PageBean pageBean) {
            getView().detailView.showDiscussList(discussList);
        }

        @Override
        public void onRecommendLoaded(List<CarRecommendBean> recommendList) {
            getView().detailView.showRecommendList(recommendList);
        }

        @Override
        public void onLiked() {
            // Toggles the local like state without reloading: with good 1 and count 10 it becomes
            // good 0 and count 9, and from good 0 and count 9 back to good 1 and count 10.
            // showLikeState takes no argument, so the new state lives only in this article object.
            if (getView().article.article.action.good == 1) {
                getView().article.article.action.good = 0;
                getView().article.count.good--;
            } else {
                getView().article.article.action.good = 1;
                getView().article.count.good++;
            }

            getView().detailView.showLikeState();
        }

        @Override
        public void onLikeError(int code, String message) {
            getView().view.showToast(message);
        }

        @Override
        public void onCollected() {
            // Same local toggle for collect, e.g. collect 0 with count 4 becomes collect 1 with
            // count 5.
            if (getView().article.article.action.collect == 1) {
                getView().article.article.action.collect = 0;
                getView().article.count.collect--;
            } else {
                getView().article.article.action.collect = 1;
                getView().article.count.collect++;
            }

            getView().detailView.showCollectState();
        }

        @Override
        public void onCollectError(int code, String message) {
            getView().view.showToast(message);
        }

        /**
         * Hot-comment and related failures are dropped with no toast, unlike detail, like and
         * collect failures.
         */
        @Override
        public void onDiscussListError(int code, String message) {
        }

        @Override
        public void onRecommendError(int code, String message) {
        }
    }
}
