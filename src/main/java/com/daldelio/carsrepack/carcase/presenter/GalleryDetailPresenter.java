/*
 * Runs an image-gallery detail screen. handleIntent reads the case_id extra and creates five
 * requests that share one static callback. The callback stores the loaded gallery and toggles its
 * like and collect flags and counts when those requests succeed. It also routes comment and
 * related lists to the gallery view, and routes errors to the loading indicator and the message
 * view. loadRelated and the toggle handlers read the stored gallery, so a detail load must finish
 * first. Like and collect are sent only for a logged-in user; otherwise the user is routed to
 * login.
 */
package com.daldelio.carsrepack.carcase.presenter;

import android.content.Intent;

import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarGalleryDetailBean;
import com.daldelio.carsrepack.bean.CarRecommendBean;
import com.daldelio.carsrepack.bean.PageBean;
import com.daldelio.carsrepack.carcase.view.CarGalleryDetailView;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.AtlasDetailRequest;
import com.daldelio.carsrepack.request.CollectRequest;
import com.daldelio.carsrepack.request.CommentListRequest;
import com.daldelio.carsrepack.request.LikeRequest;
import com.daldelio.carsrepack.request.RecommendRequest;

import java.util.List;

public class GalleryDetailPresenter extends BasePresenter {
    /**
     * Shown only by reload and hidden only by the two gallery-detail handlers.
     */
    private LifecycleCallback loadingView;
    private CarGalleryDetailView detailView;
    private String caseId;

    private GalleryDetailCallback callback;
    private AtlasDetailRequest detailLoader;
    private CommentListRequest hotCommentLoader;
    private RecommendRequest relatedLoader;
    private LikeRequest praiseAction;
    private CollectRequest collectAction;

    /**
     * Null until onGalleryDetailLoaded stores a result.
     */
    private CarGalleryDetailBean gallery;

    public GalleryDetailPresenter(LifecycleCallback loadingView,
                                  CarGalleryDetailView detailView, MessageView view) {
        super(view);

        this.loadingView = loadingView;
        this.detailView = detailView;
        this.view = view;

        // A single callback is passed to every request created in handleIntent.
        callback = new GalleryDetailCallback(this);
    }

    /**
     * Requests exist only after handleIntent. showLoading here pairs with hideLoading in
     * onGalleryDetailLoaded and onGalleryDetailError.
     */
    public void reload() {
        loadingView.showLoading();
        detailLoader.execute(cacheKey());
    }

    public void loadHotComments() {
        hotCommentLoader.loadHotComments(cacheKey(), getType());
    }

    public void loadRelated() {
        // Uses the loaded gallery's keywords with a count of 3, so it depends on a finished detail
        // load.
        relatedLoader.execute(cacheKey(), gallery.atlas.keywords, 3);
    }

    /**
     * Returns the same id read from the case_id extra.
     */
    public String getAtlasId() {
        return caseId;
    }

    public CarGalleryDetailBean getGallery() {
        return gallery;
    }

    /**
     * While logged out, nothing is sent and the user goes to login.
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

        // All five requests below are bound to this id; another handleIntent call rebuilds them.
        caseId = intent.getStringExtra("case_id");

        detailLoader = new AtlasDetailRequest(caseId, callback);
        hotCommentLoader = new CommentListRequest(caseId, callback);
        relatedLoader = new RecommendRequest(caseId, callback);
        // Like and collect carry the "atlas" type from getType along with the id.
        praiseAction = new LikeRequest(caseId, getType(), callback);
        collectAction = new CollectRequest(caseId, getType(), callback);
    }

    public String getType() {
        return "atlas";
    }

    /**
     * Static, so there is no implicit outer reference; handlers reach the presenter's private
     * fields through getView().
     */
    private static class GalleryDetailCallback
            extends WeakViewCallback<GalleryDetailPresenter> {
        public GalleryDetailCallback(GalleryDetailPresenter presenter) {
            super(presenter);
        }

        @Override
        public void onGalleryDetailLoaded(CarGalleryDetailBean gallery) {
            // Stored first so getGallery and the toggle handlers use the object the view is
            // showing.
            getView().gallery = gallery;
            getView().loadingView.hideLoading();
            getView().detailView.showGalleryDetail(gallery);
        }

        @Override
        public void onGalleryDetailError(int code, String message) {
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
            // Flips the stored like state by one step: good 1 with count 12 becomes good 0 with
            // count 11, and good 0 goes back to 1 with the count raised by one. showLikeState is
            // then called with no argument.
            if (getView().gallery.atlas.action.good == 1) {
                getView().gallery.atlas.action.good = 0;
                getView().gallery.count.good--;
            } else {
                getView().gallery.atlas.action.good = 1;
                getView().gallery.count.good++;
            }

            getView().detailView.showLikeState();
        }

        @Override
        public void onLikeError(int code, String message) {
            getView().view.showToast(message);
        }

        @Override
        public void onCollected() {
            // Same toggle for collect, e.g. collect 0 with count 2 becomes collect 1 with count 3.
            if (getView().gallery.atlas.action.collect == 1) {
                getView().gallery.atlas.action.collect = 0;
                getView().gallery.count.collect--;
            } else {
                getView().gallery.atlas.action.collect = 1;
                getView().gallery.count.collect++;
            }

            getView().detailView.showCollectState();
        }

        @Override
        public void onCollectError(int code, String message) {
            getView().view.showToast(message);
        }

        /**
         * Comment and related list failures are ignored without a toast.
         */
        @Override
        public void onDiscussListError(int code, String message) {
        }

        @Override
        public void onRecommendError(int code, String message) {
        }
    }
}
