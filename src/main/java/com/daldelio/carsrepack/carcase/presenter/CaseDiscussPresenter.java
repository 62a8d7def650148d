/*
 * Runs the comment screen for one case. It pages through all comments, loads a summary list, likes
 * comments, and posts new comments or replies. handleIntent must run before any other call, since
 * it reads case_id, case_type, cover_url and case_title and builds five requests that share one
 * callback. The target chosen with selectDiscuss or selectReply, or cleared with resetReplyTarget,
 * decides what sendReply posts. Results return through the static callback, which records the
 * reported page and forwards lists, new comments and replies to the discuss view.
 */
package com.daldelio.carsrepack.carcase.presenter;

import android.content.Intent;

import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussReplyBean;
import com.daldelio.carsrepack.bean.PageBean;
import com.daldelio.carsrepack.carcase.view.CarCaseDiscussView;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.CommentLikeRequest;
import com.daldelio.carsrepack.request.CommentListRequest;
import com.daldelio.carsrepack.request.CommentSendRequest;
import com.daldelio.carsrepack.request.ReplyRequest;

import java.util.List;

public class CaseDiscussPresenter extends BasePresenter {
    /**
     * Modes read by sendReply: NONE posts a top-level comment on the case, COMMENT replies to
     * replyTarget, and REPLY_TO_REPLY replies to the entry at replyIndex in replyTarget.replies.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_COMMENT = 1;
    private static final int MODE_REPLY_TO_REPLY = 2;

    private LifecycleCallback loadingView;
    private CarCaseDiscussView discussView;

    private CaseDiscussCallback callback;
    private CommentListRequest discussLoader;
    /**
     * A second list request for the same case, used only for the summary load, so summary and
     * paged loads go through separate request objects.
     */
    private CommentListRequest discussSummaryLoader;
    private CommentSendRequest commentSender;
    private ReplyRequest replySender;
    private CommentLikeRequest commentLiker;

    private String caseId;
    private String caseType;
    private String coverUrl;
    private String caseTitle;
    /**
     * replyMode, replyTarget and replyIndex change together only in resetReplyTarget,
     * selectDiscuss and selectReply; replyIndex stays -1 unless selectReply set it.
     */
    private int replyMode = MODE_NONE;
    private CarCaseDiscussBean replyTarget; // reply target
    private int replyIndex = -1;
    /**
     * 0 before any page arrives.
     */
    private int currentPage;

    public CaseDiscussPresenter(LifecycleCallback loadingView, MessageView view,
                                CarCaseDiscussView discussView) {
        super(view);

        this.loadingView = loadingView;
        this.view = view;
        this.discussView = discussView;

        callback = new CaseDiscussCallback(this);
    }

    /**
     * Asks for the page after currentPage, 50 per page. For example, after the server reports page
     * 1, this asks for page 2. currentPage moves only when a page arrives.
     */
    public void loadNextPage() {
        discussLoader.loadAllComments(cacheKey(), caseType, currentPage + 1,
                50);
    }

    public void loadFirstPage() {
        // Asks for page 0 rather than currentPage + 1, so the list restarts from the beginning.
        // The replace-or-append choice in onDiscussListLoaded tests the page the server reports,
        // not this 0.
        discussLoader.loadAllComments(cacheKey(), caseType, 0,
                50);
    }

    public void loadSummary() {
        discussSummaryLoader.loadHotWithReplies(cacheKey(), caseType);
    }

    public void likeComment(String commentId) {
        // Logged-out users are routed to login and no like is sent.
        if (isLoggedIn()) {
            commentLiker.execute(cacheKey(), commentId);
        } else {
            navigator.toLogin();
        }
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCaseTitle() {
        return caseTitle;
    }

    public void resetReplyTarget() {
        replyMode = MODE_NONE;
        replyTarget = null;
        replyIndex = -1;
    }

    public void selectDiscuss(CarCaseDiscussBean discuss) {
        replyMode = MODE_COMMENT;
        replyTarget = discuss;
        replyIndex = -1;
    }

    public void selectReply(int index, CarCaseDiscussBean discuss) {
        replyMode = MODE_REPLY_TO_REPLY;
        replyTarget = discuss;
        replyIndex = index;
    }

    public int getReplyMode() {
        return replyMode;
    }

    /**
     * Id of the selected comment in either reply mode; null when no target is set.
     */
    public String getDiscussId() {
        if (replyTarget != null) {
            return replyTarget.id;
        } else {
            return null;
        }
    }

    /**
     * Gives a reply id only while replyIndex points into replyTarget.replies, as selectReply sets
     * it.
     */
    public String getReplyId() {
        if (replyTarget != null && replyTarget.replies != null
                && replyTarget.replies.get(replyIndex) != null) {
            return replyTarget.replies.get(replyIndex).id;
        } else {
            return null;
        }
    }

    public void sendReply(String content) {
        switch (replyMode) {
            case MODE_NONE:
                // With no target, posts a top-level comment using the case id and the case_type
                // extra.
                commentSender.execute(cacheKey(), caseId, caseType, content);
                break;
            case MODE_COMMENT:
                // Replies to the selected comment, addressed to that comment's author.
                replySender.sendComment(cacheKey(), replyTarget.id, replyTarget.user.getId(), content);
                break;
            case MODE_REPLY_TO_REPLY:
                // Replies to one reply: sends the comment id, the chosen reply's id and that
                // reply's author id; for example, selectReply(2, d) targets d.replies.get(2).
                replySender.sendReply(cacheKey(), replyTarget.id, replyTarget.replies.get(replyIndex).id,
                        replyTarget.replies.get(replyIndex).user.getId(), content);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        caseId = intent.getStringExtra("case_id");
        caseType = intent.getStringExtra("case_type");
        coverUrl = intent.getStringExtra("cover_url");
        caseTitle = intent.getStringExtra("case_title");

        // Every request shares the same callback; only the two list requests are bound to the case
        // id, while the send and like requests take ids on each call.
        discussLoader = new CommentListRequest(caseId, callback);
        discussSummaryLoader = new CommentListRequest(caseId, callback);
        commentSender = new CommentSendRequest(callback);
        replySender = new ReplyRequest(callback);
        commentLiker = new CommentLikeRequest(callback);
    }

    /**
     * Static, so it holds no implicit presenter reference; getView() supplies the presenter for
     * each handler.
     */
    private static class CaseDiscussCallback extends WeakViewCallback<CaseDiscussPresenter> {
        public CaseDiscussCallback(CaseDiscussPresenter presenter) {
            super(presenter);
        }

        @Override
        public void onDiscussListLoaded(String type, List<CarCaseDiscussBean> discussList,
                                        PageBean pageBean) {
            // Only the paged "all" list updates currentPage. A reported page of 1 replaces the
            // shown list, and any other page is appended, so page 2 after page 1 extends it.
            if ("all".equals(type)) {
                getView().currentPage = pageBean.current_page;

                if (getView().currentPage == 1) {
                    getView().discussView.showDiscussListItems(discussList);
                } else {
                    getView().discussView.appendDiscussList(discussList);
                }
            } else {
                // Any other list type replaces the list through refreshDiscussList and leaves
                // currentPage alone.
                getView().discussView.refreshDiscussList(discussList);
            }
        }

        @Override
        public void onCommentLiked() {
        }

        @Override
        public void onCommentLikeError(int code, String message) {
        }

        @Override
        public void onDiscussListError(int code, String message) {
            // A list failure of either kind is shown as a toast.
            getView().view.showToast(message);
        }

        @Override
        public void onDiscussPosted(CarCaseDiscussBean discuss) {
            getView().discussView.showDiscuss(discuss);
        }

        @Override
        public void onDiscussPostError(int code, String message) {
            getView().loadingView.hideLoading();
            getView().view.showToast(message);
        }

        @Override
        public void onReplyPosted(String discussId, CarCaseDiscussReplyBean replyBean) {
            // Loading is hidden on both success and failure of either reply kind.
            getView().loadingView.hideLoading();
            getView().discussView.showReply(discussId, replyBean);
        }

        @Override
        public void onReplyReplied(String discussId, String replyId,
                                   CarCaseDiscussReplyBean replyBean) {
            getView().loadingView.hideLoading();
            getView().discussView.showReplyToReply(discussId, replyId, replyBean);
        }

        @Override
        public void onReplyError(int code, String message) {
            getView().loadingView.hideLoading();
            getView().view.showToast(message);
        }
    }
}
