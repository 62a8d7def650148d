/*
 * Runs the screen for one comment and its replies. It loads the comment, posts a reply to it or to
 * one of its replies, and likes comments. handleIntent reads discuss_id and builds three requests
 * that share one callback, so it must run first. The selected reply is kept only as an index, and
 * sendReply takes the comment object from the caller to find the user ids to address. Results
 * return through the static callback to the loading indicator, the message view and the detail
 * callback.
 */
package com.daldelio.carsrepack.carcase.presenter;

import android.content.Intent;

import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussReplyBean;
import com.daldelio.carsrepack.carcase.view.CarCaseDiscussCallback;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.CaseDiscussRequest;
import com.daldelio.carsrepack.request.CommentLikeRequest;
import com.daldelio.carsrepack.request.ReplyRequest;

public class DiscussReplyPresenter extends BasePresenter {
    /**
     * Mode values read by sendReply: COMMENT replies to the comment itself, and REPLY_TO_REPLY
     * replies to the entry at replyIndex in the comment's replies.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_COMMENT = 1;
    private static final int MODE_REPLY_TO_REPLY = 2;

    private LifecycleCallback loadingView;
    private CarCaseDiscussCallback detailView;

    private DiscussReplyCallback callback;
    private CaseDiscussRequest replyLoader;
    private ReplyRequest replySender;
    private CommentLikeRequest commentLiker;

    private String discussId;
    /**
     * The screen opens in comment mode, as resetReplyMode leaves it; in MODE_NONE, sendReply sends
     * nothing.
     */
    private int replyMode = MODE_COMMENT;
    /**
     * -1 while replying to the comment; selectReply sets it to a position in the comment's replies
     * list.
     */
    private int replyIndex = -1;

    public DiscussReplyPresenter(LifecycleCallback loadingView,
                                 MessageView view, CarCaseDiscussCallback detailView) {
        super(view);

        this.loadingView = loadingView;
        this.view = view;
        this.detailView = detailView;

        callback = new DiscussReplyCallback(this);
    }

    public int getReplyMode() {
        return replyMode;
    }

    public int getReplyIndex() {
        return replyIndex;
    }

    public void resetReplyMode() {
        replyMode = MODE_COMMENT;
        replyIndex = -1;
    }

    public void selectReply(int index) {
        replyMode = MODE_REPLY_TO_REPLY;
        replyIndex = index;
    }

    public void loadDiscussDetail() {
        // The result arrives in onDiscussUpdated or onDiscussDetailError, and both hide the
        // loading indicator.
        replyLoader.execute(cacheKey());
    }

    /**
     * discuss should be the comment loaded for discussId: its author and replies supply the user
     * ids, while the comment id itself comes from the intent.
     */
    public void sendReply(CarCaseDiscussBean discuss, String content) {
        switch (replyMode) {
            case MODE_COMMENT:
                replySender.sendComment(cacheKey(), discussId, discuss.user.getId(), content);
                break;
            case MODE_REPLY_TO_REPLY:
                // For example, with replyIndex 1 this replies to discuss.replies.get(1), addressed
                // to that reply's author.
                replySender.sendReply(cacheKey(), discussId, discuss.replies.get(replyIndex).id,
                        discuss.replies.get(replyIndex).user.getId(), content);
                break;
            default:
                break;
        }
    }

    public void likeComment(String commentId) {
        // A logged-out user is sent to login instead, and no like request is sent.
        if (isLoggedIn()) {
            commentLiker.execute(cacheKey(), commentId);
        } else {
            navigator.toLogin();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        discussId = intent.getStringExtra("discuss_id");

        // Only the detail request is bound to discussId; the reply and like requests take their
        // ids on each call.
        replyLoader = new CaseDiscussRequest(discussId, callback);
        replySender = new ReplyRequest(callback);
        commentLiker = new CommentLikeRequest(callback);
    }

    /**
     * Static nested class; each handler uses getView() to reach the presenter's loading indicator,
     * message view and detail callback.
     */
    private static class DiscussReplyCallback extends WeakViewCallback<DiscussReplyPresenter> {
        public DiscussReplyCallback(DiscussReplyPresenter presenter) {
            super(presenter);
        }

        @Override
        public void onCommentLikeError(int code, String message) {
        }

        @Override
        public void onDiscussUpdated(CarCaseDiscussBean discuss) {
            getView().loadingView.hideLoading();
            // The whole refreshed comment is handed to the detail callback.
            getView().detailView.onDiscussUpdated(discuss);
        }

        @Override
        public void onDiscussDetailError(int code, String message) {
            getView().loadingView.hideLoading();
            getView().view.showToast(message);
        }

        @Override
        public void onReplyPosted(String discussId, CarCaseDiscussReplyBean replyBean) {
            getView().loadingView.hideLoading();
            // Both reply kinds end by hiding loading and passing the new reply, with its target
            // ids, to the detail callback.
            getView().detailView.onReplyAdded(discussId, replyBean);
        }

        @Override
        public void onReplyReplied(String discussId, String replyId,
                                   CarCaseDiscussReplyBean replyBean) {
            getView().loadingView.hideLoading();
            getView().detailView.onReplyToReplyAdded(discussId, replyId, replyBean);
        }

        @Override
        public void onReplyError(int code, String message) {
            getView().loadingView.hideLoading();
            getView().view.showToast(message);
        }

        @Override
        public void onCommentLiked() {
        }
    }
}
