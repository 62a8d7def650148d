package com.daldelio.carsrepack.network;

import com.daldelio.carsrepack.bean.CarArticleDetailBean;
import com.daldelio.carsrepack.bean.CarCaseDetailBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussReplyBean;
import com.daldelio.carsrepack.bean.CarCaseListBean;
import com.daldelio.carsrepack.bean.CarGalleryDetailBean;
import com.daldelio.carsrepack.bean.CarRecommendBean;
import com.daldelio.carsrepack.bean.PageBean;
import com.daldelio.carsrepack.bean.UserArticleListBean;
import com.daldelio.carsrepack.bean.UserCaseListBean;
import com.daldelio.carsrepack.bean.UserInfoBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Holds the view weakly so a pending request does not keep a closed screen alive. Every hook is a
 * no-op, so subclasses override only the hooks they need.
 */
public class WeakViewCallback<T> {

    private WeakReference<T> viewRef;

    public WeakViewCallback(T view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Returns null once the view has been collected. Check for null before touching it in any
     * hook.
     */
    public T getView() {
        return viewRef.get();
    }

    public void onStart() {

    }

    public void onComplete() {

    }

    public void onFinish() {

    }

    /**
     * This is the generic error hook. The named error hooks below (onReplyError, onListError and
     * the rest) do not call it, so override each one that a request reports through.
     */
    public void onError(int code, String exception) {

    }

    public void onSuccess(String time, String msg) {

    }

    public void onCancel() {

    }

    public void onRetry() {

    }

    public void onEmpty() {

    }

    public void onDiscussListLoaded(String caseId, List<CarCaseDiscussBean> data, PageBean page) {

    }

    public void onDiscussUpdated(CarCaseDiscussBean data) {

    }

    public void onDiscussPosted(CarCaseDiscussBean data) {

    }

    public void onReplyPosted(String caseId, CarCaseDiscussReplyBean data) {

    }

    public void onReplyError(int code, String exception) {

    }

    public void onFollowError(int code, String exception) {

    }

    public void onDiscussError(int code, String exception) {

    }

    public void onFollowStateChanged(UserInfoBean author, String caseId, int follow) {

    }

    public void onRecommendLoaded(List<CarRecommendBean> data) {

    }

    public void onCategoryError(int code, String exception) {

    }

    public void onCaseDetailLoaded(CarCaseDetailBean data) {

    }

    public void onDetailError(int code, String exception) {

    }

    public void onArticleDetailLoaded(CarArticleDetailBean data) {

    }

    /**
     * This receives only a total count. onCaseListPageLoaded delivers the same list type with a
     * full PageBean instead.
     */
    public void onCaseListLoaded(List<CarCaseListBean> data, int total) {

    }

    public void onListError(int code, String exception) {

    }

    public void onRemoveError(int code, String exception) {

    }

    public void onQueryError(int code, String exception) {

    }

    public void onUserInfoLoaded(UserInfoBean data) {

    }

    public void onPublishError(int code, String exception) {

    }

    public void onDeleteError(int code, String exception) {

    }

    public void onGalleryDetailLoaded(CarGalleryDetailBean data) {

    }

    public void onSaveError(int code, String exception) {

    }

    public void onUploadError(int code, String exception) {

    }

    public void onCommentError(int code, String exception) {

    }

    public void onShareError(int code, String exception) {

    }

    public void onCollectError(int code, String exception) {

    }

    public void onUpdateError(int code, String exception) {

    }

    public void onLoadMoreError(int code, String exception) {

    }

    public void onRefreshError(int code, String exception) {

    }

    public void onSearchError(int code, String exception) {

    }

    public void onLikeError(int code, String exception) {

    }

    public void onUserArticlesLoaded(List<UserArticleListBean> list, PageBean page) {

    }

    public void onUserCasesLoaded(List<UserCaseListBean> list, PageBean page) {

    }

    /**
     * The first parameter is an int, like the code in the other error hooks, despite being named
     * desc.
     */
    public void onStatusError(int desc, String exception) {

    }

    /**
     * The notify, block and mute hooks all receive the user, a token string and an int state
     * value.
     */
    public void onNotifyStateChanged(UserInfoBean user, String token, int notify) {

    }

    public void onBlockStateChanged(UserInfoBean user, String token, int block) {

    }

    public void onMuteStateChanged(UserInfoBean user, String token, int block) {

    }

    /**
     * Receives both the case id and the id of the reply being answered, plus the new reply.
     */
    public void onReplyReplied(String caseId, String replyId, CarCaseDiscussReplyBean reply) {

    }

    public void onUnfollowError(int code, String exception) {

    }

    public void onSubmitError(int code, String exception) {

    }

    public void onCaseListPageLoaded(List<CarCaseListBean> data, PageBean page) {

    }
}
