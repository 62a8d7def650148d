/*
 * Posts a reply either to a comment or to another reply. The two send methods set every field,
 * including toType, and POST this object through ApiClient. getParams builds the body from those
 * fields. onData parses the created reply and uses toType to choose which listener method receives
 * it, so each send must set toType before the result arrives.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussReplyBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.Map;

/**
 * 此类封装回复发送请求，解析结果后通过Handler通知回调
 */
public class ReplyRequest extends BaseRequest implements Payload {
    /**
     * Sent as "to_user_id" in both modes.
     */
    private String toUserId;
    private String content;
    private String commentId;
    /**
     * Empty for a reply to a comment, which keeps "reply_id" out of the parameters.
     */
    private String replyId;
    /**
     * Either "comment" or "reply". It picks both the to_type parameter and the listener method in
     * onData.
     */
    private String toType;


    /**
     * 创建一个回复发送请求
     * @param listener
     */
    public ReplyRequest(WeakViewCallback listener) {
        super(listener);
    }

    @Override
    protected void onData(BaseBean baseBean) {
        // The inner data is read as the created reply.
        final CarCaseDiscussReplyBean data= JSON.parseObject(baseBean.data, CarCaseDiscussReplyBean.class);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // If toType is neither value, for example when no send method has run, no listener
                // method is called.
                if("comment".equals(toType)) {
                    listener.onReplyPosted(commentId, data);
                } else if ("reply".equals(toType)){
                    // The listener gets both ids so it can find the reply that was answered.
                    listener.onReplyReplied(commentId, replyId, data);
                }
            }
        });
    }

    @Override
    protected void onFailure(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReplyError(code, message);
            }
        });
    }

    public void sendComment(String tag, String topicId, String toUserId, String content) {
        // The topicId argument is stored as commentId and sent as "comment_id".
        this.commentId= topicId;
        // An empty string, so TextUtils.isEmpty leaves out reply_id for this mode.
        this.replyId = "";
        this.toUserId=toUserId;
        this.content  = content;
        this.toType  = "comment";
        ApiClient.getInstance().post(tag, this, this);
    }

    public void sendReply(String tag, String commentId, String replyId, String toUserId, String content) {
        this.commentId= commentId;
        this.replyId = replyId;
        this.toUserId=toUserId;
        this.content  = content;
        // Also drives onData, which then calls onReplyReplied.
        this.toType  = "reply";
        ApiClient.getInstance().post(tag, this, this);
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("comment_id", commentId);
        // TextUtils.isEmpty is true for both null and "", so either value omits reply_id.
        if(!TextUtils.isEmpty(replyId)) {
            params.put("reply_id", replyId);
        }
        params.put("to_user_id", toUserId);
        params.put("to_type", toType);
        params.put("content", content);
        return params;
    }

    @Override
    public String getUrl() {
        // Both modes post to the same endpoint; to_type tells them apart.
        return "https://api.autohub.example/app/reply/send";
    }
}
