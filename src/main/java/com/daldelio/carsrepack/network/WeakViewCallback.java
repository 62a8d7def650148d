/*
 * Holds a view through a WeakReference and offers an empty hook for each request result, so a
 * subclass overrides only the hooks it needs. Success hooks receive parsed beans, often with
 * paging data. Error hooks receive an int code and a message string. Because the reference is
 * weak, getView can return null once the view is collected, so every override should check it
 * before touching the view.
 */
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
 * T is the view type. The class is not abstract, so an instance can be used as is, and then every
 * hook does nothing.
 */
public class WeakViewCallback<T> {

    /**
     * The view is held only weakly, so this reference does not keep it alive while a request is
     * pending.
     */
    private WeakReference<T> viewRef;

    public WeakViewCallback(T view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Returns null once the view has been garbage collected. Callers must check the result before
     * calling into it.
     */
    public T getView() {
        return viewRef.get();
    }

    /**
     * Hooks with no arguments, like this one, report only that an action finished and pass no data
     * back.
     */
    public void onCodeSent() {

    }

    public void onCollected() {

    }

    public void onPasswordReset() {

    }

    /**
     * This is the generic error hook. The named error hooks below (onDiscussListError,
     * onDiscussPostError and the rest) do not call it, so override each one that a request reports
     * through.
     */
    public void onError(int code, String exception) {

    }

    public void onAccessToken(String accessToken, String openId) {

    }

    public void onLoggedOut() {

    }

    public void onLiked() {

    }

    public void onCommentLiked() {

    }

    /**
     * Receives the case id beside the loaded list and its PageBean.
     */
    public void onDiscussListLoaded(String caseId, List<CarCaseDiscussBean> data, PageBean page) {

    }

    public void onDiscussUpdated(CarCaseDiscussBean data) {

    }

    public void onDiscussPosted(CarCaseDiscussBean data) {

    }

    /**
     * Receives the case id together with the newly posted reply.
     */
    public void onReplyPosted(String caseId, CarCaseDiscussReplyBean data) {

    }

    public void onDiscussListError(int code, String exception) {

    }

    public void onLogoutError(int code, String exception) {

    }

    public void onCodeError(int code, String exception) {

    }

    public void onLoggedIn(UserInfoBean user, String token, int authType) {

    }

    /**
     * Receives the recommended items. The cat field of each CarRecommendBean tells its kind.
     */
    public void onRecommendLoaded(List<CarRecommendBean> data) {

    }

    public void onReplyError(int code, String exception) {

    }

    public void onCaseDetailLoaded(CarCaseDetailBean data) {

    }

    public void onCommentLikeError(int code, String exception) {

    }

    public void onArticleDetailLoaded(CarArticleDetailBean data) {

    }

    /**
     * This receives only the page number. onCaseListPageLoaded delivers the same list type with a
     * full PageBean instead.
     */
    public void onCaseListLoaded(List<CarCaseListBean> data, int page) {

    }

    public void onDiscussPostError(int code, String exception) {

    }

    public void onUserArticlesError(int code, String exception) {

    }

    public void onCaseListError(int code, String exception) {

    }

    public void onUserInfoLoaded(UserInfoBean data) {

    }

    public void onGalleryDetailError(int code, String exception) {

    }

    public void onRecommendError(int code, String exception) {

    }

    public void onGalleryDetailLoaded(CarGalleryDetailBean data) {

    }

    public void onThirdRegisterError(int code, String exception) {

    }

    public void onLikeError(int code, String exception) {

    }

    public void onRegisterError(int code, String exception) {

    }

    public void onLoginError(int code, String exception) {

    }

    public void onResetPasswordError(int code, String exception) {

    }

    public void onUserCasesError(int code, String exception) {

    }

    public void onCollectError(int code, String exception) {

    }

    public void onCaseDetailError(int code, String exception) {

    }

    public void onDiscussDetailError(int code, String exception) {

    }

    public void onBindPhoneError(int code, String exception) {

    }

    /**
     * Pairs the list with a PageBean rather than a bare page number, as onUserCasesLoaded does.
     */
    public void onUserArticlesLoaded(List<UserArticleListBean> list, PageBean page) {

    }

    public void onUserCasesLoaded(List<UserCaseListBean> list, PageBean page) {

    }

    public void onAccessTokenError(int code, String exception) {

    }

    /**
     * The sign-in hooks (this one, onPhoneBound, onRegistered and onLoggedIn) all receive the user,
     * the auth token and the auth type.
     */
    public void onThirdRegistered(UserInfoBean user, String token, int authType) {

    }

    public void onPhoneBound(UserInfoBean user, String token, int authType) {

    }

    public void onRegistered(UserInfoBean user, String token, int authType) {

    }

    /**
     * Receives the case id, the id given as replyId and the new reply bean.
     */
    public void onReplyReplied(String caseId, String replyId, CarCaseDiscussReplyBean reply) {

    }

    public void onArticleDetailError(int code, String exception) {

    }

    public void onFavoritesError(int code, String exception) {

    }

    public void onCaseListPageLoaded(List<CarCaseListBean> data, PageBean page) {

    }
}
