/*
 * Posts a new comment on a topic. execute stores the topic id, topic type and text, then sends
 * this object through ApiClient as a POST. BaseRequest decodes the reply, and onData parses the
 * created comment and hands it to the listener through the handler.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.Map;

/**
 * 此类封装评论发送请求，解析结果后通过Handler通知回调
 */
public class CommentSendRequest extends BaseRequest implements Payload {
    /**
     * Sent as "topic_id". All three fields stay null until execute assigns them.
     */
    private String topicId;
    private String topicType;
    /**
     * The comment text, sent as "content".
     */
    private String content;

    /**
     * 创建一个评论发送请求
     * @param listener
     */
    public CommentSendRequest(WeakViewCallback listener) {
        super(listener);
    }

    @Override
    protected void onData(BaseBean baseBean) {
        // The server's inner data is read as the posted comment, so the listener receives the
        // saved entry.
        final CarCaseDiscussBean data = JSON.parseObject(baseBean.data, CarCaseDiscussBean.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Passes the bean parsed from the reply, not the local content string.
                listener.onDiscussPosted(data);
            }
        });
    }

    @Override
    protected void onFailure(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reached for a non-200 code, a parse failure (code 10001) or a transport error.
                listener.onDiscussPostError(code, message);
            }
        });
    }

    public void execute(String tag, String topicId, String topicType, String content) {
        this.topicId= topicId;
        this.topicType= topicType;
        this.content=content;
        // A POST rather than a GET. The three fields are assigned first so getParams carries this
        // call's values.
        ApiClient.getInstance().post(tag, this, this);
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params= new ArrayMap<>();
        params.put("topic_id", topicId);
        params.put("topic_type", topicType);
        params.put("content", content);
        return params;
    }

    @Override
    public String getUrl() {
        return "https://api.autohub.example/app/comment/send";
    }
}
