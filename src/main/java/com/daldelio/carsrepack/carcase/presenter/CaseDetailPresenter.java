/*
 * Runs a case detail screen. handleIntent reads the case_id extra and creates the detail,
 * hot-comment, related, like and collect requests, all reporting to one static callback. That
 * callback keeps the loaded case, toggles its like and collect state locally, and passes lists and
 * errors on to the case view, loading indicator or message view. The loaded case must be present
 * before loadRelated or a like or collect confirmation uses it. Like and collect go to login
 * instead when the user is not logged in.
 */
package com.daldelio.carsrepack.carcase.presenter;

import android.content.Intent;

import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.CarCaseDetailBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarRecommendBean;
import com.daldelio.carsrepack.bean.PageBean;
import com.daldelio.carsrepack.carcase.view.CarCaseDetailView;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.CaseDetailRequest;
import com.daldelio.carsrepack.request.CollectRequest;
import com.daldelio.carsrepack.request.CommentListRequest;
import com.daldelio.carsrepack.request.LikeRequest;
import com.daldelio.carsrepack.request.RecommendRequest;

import java.util.List;

public class CaseDetailPresenter extends BasePresenter {
    /**
     * Only reload shows this indicator, and only the detail handlers hide it.
     */
    private LifecycleCallback loadingView;
    private CarCaseDetailView detailView;
    private String caseId;

    private CaseDetailCallback callback;
    private CaseDetailRequest detailLoader;
    private CommentListRequest hotCommentLoader;
    private RecommendRequest relatedLoader;
    private LikeRequest praiseAction;
    private CollectRequest collectAction;

    /**
     * Set only by onCaseDetailLoaded; stays null until the first successful detail load.
     */
    private CarCaseDetailBean caseDetail;

    public CaseDetailPresenter(LifecycleCallback loadingView,
                               CarCaseDetailView detailView, MessageView view) {
        super(view);

        this.loadingView = loadingView;
        this.detailView = detailView;
        this.view = view;

        // Built once here and shared by every request that handleIntent creates, so results from
        // all of them reach CaseDetailCallback.
        callback = new CaseDetailCallback(this);
    }

    /**
     * handleIntent must have run first, because the requests are created there. showLoading pairs
     * with hideLoading in onCaseDetailLoaded and onCaseDetailError.
     */
    public void reload() {
        loadingView.showLoading();
        detailLoader.execute(cacheKey());
    }

    public void loadHotComments() {
        hotCommentLoader.loadHotComments(cacheKey(), getType());
    }

    public void loadRelated() {
        // Reads keywords from the loaded case and asks with a count of 3; needs onCaseDetailLoaded
        // to have run.
        relatedLoader.execute(cacheKey(), caseDetail.cases.keywords, 3);
    }

    public String getCaseId() {
        return caseId;
    }

    public CarCaseDetailBean getCaseDetail() {
        return caseDetail;
    }

    /**
     * No request is sent while logged out; the user is routed to login instead.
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

        // Each request below is bound to this id, so a later handleIntent replaces all of them.
        caseId = intent.getStringExtra("case_id");

        detailLoader = new CaseDetailRequest(caseId, callback);
        hotCommentLoader = new CommentListRequest(caseId, callback);
        relatedLoader = new RecommendRequest(caseId, callback);
        // Like and collect send the "cases" type from getType together with the id.
        praiseAction = new LikeRequest(caseId, getType(), callback);
        collectAction = new CollectRequest(caseId, getType(), callback);
    }

    /**
     * Fixed type tag shared by the hot-comment, like and collect requests.
     */
    public String getType() {
        return "cases";
    }

    /**
     * Static nested class with no implicit outer reference; handlers use getView() to reach the
     * presenter's private fields.
     */
    private static class CaseDetailCallback extends WeakViewCallback<CaseDetailPresenter> {
        public CaseDetailCallback(CaseDetailPresenter presenter) {
            super(presenter);
        }

        @Override
        public void onCaseDetailLoaded(CarCaseDetailBean caseDetail) {
            // Kept before showing so getCaseDetail and the toggle handlers see the same object as
            // the view.
            getView().caseDetail = caseDetail;
            getView().loadingView.hideLoading();
            getView().detailView.showCaseDetail(caseDetail);
        }

        @Override
        public void onCaseDetailError(int code, String message) {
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
            // Flips the stored like flag and adjusts the count by one: good 1 with count 7 becomes
            // good 0 with count 6, and good 0 with count 6 becomes good 1 with count 7. The view
            // is then refreshed through showLikeState, which takes no argument.
            if (getView().caseDetail.cases.action.good == 1) {
                getView().caseDetail.cases.action.good = 0;
                getView().caseDetail.count.good--;
            } else {
                getView().caseDetail.cases.action.good = 1;
                getView().caseDetail.count.good++;
            }

            getView().detailView.showLikeState();
        }

        @Override
        public void onLikeError(int code, String message) {
            getView().view.showToast(message);
        }

        @Override
        public void onCollected() {
            // Same toggle for collect on the stored case, e.g. collect 1 with count 3 becomes
            // collect 0 with count 2.
            if (getView().caseDetail.cases.action.collect == 1) {
                getView().caseDetail.cases.action.collect = 0;
                getView().caseDetail.count.collect--;
            } else {
                getView().caseDetail.cases.action.collect = 1;
                getView().caseDetail.count.collect++;
            }

            getView().detailView.showCollectState();
        }

        @Override
        public void onCollectError(int code, String message) {
            getView().view.showToast(message);
        }

        /**
         * Hot-comment and related failures show nothing.
         */
        @Override
        public void onDiscussListError(int code, String message) {
        }

        @Override
        public void onRecommendError(int code, String message) {
        }
    }
}
