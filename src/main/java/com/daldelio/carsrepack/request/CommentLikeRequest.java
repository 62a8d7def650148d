/*
 * Likes one comment. Unlike the detail requests, the comment id is passed to execute rather than
 * to the constructor, so one object can be reused for different comments in turn. Success and
 * failure each post a single listener call through the handler.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.Map;

/**
 * 此类封装评论点赞请求，成功后通过Handler通知回调
 */
public class CommentLikeRequest extends BaseRequest implements Payload {
    /**
     * Null until execute runs. Each execute call overwrites it before the request is sent.
     */
    private String commentId;

    /**
     * 创建一个评论点赞请求
     * @param listener
     */
    public CommentLikeRequest(WeakViewCallback listener) {
        super(listener);
    }

    @Override
    protected void onData(BaseBean baseBean) {
        // The envelope's data is not read; reaching onData means code 200.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCommentLiked();
            }
        });
    }

    @Override
    protected void onFailure(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCommentLikeError(code, message);
            }
        });
    }

    public void execute(String tag, String commentId) {
        // Stored first because ApiClient reads getParams from this object and needs the new id
        // there.
        this.commentId= commentId;
        ApiClient.getInstance().get(tag, this, this);
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new ArrayMap<>();
        // Sent as "comment_id".
        params.put("comment_id", commentId);
        return params;
    }

    @Override
    public String getUrl() {
        return "https://api.autohub.example/app/comment/good";
    }
}
