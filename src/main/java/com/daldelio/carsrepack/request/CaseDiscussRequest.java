/*
 * Loads one comment's discussion. getParams asks for page 1 with a page size of 999, which
 * requests the whole thread in one page. execute sets the reply flag before handing this object to
 * ApiClient, and BaseRequest routes the parsed reply to onData or onFailure, which post to the
 * listener through the handler.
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
 * 此类封装加载评测讨论请求，解析结果后通过Handler通知回调
 */
public class CaseDiscussRequest extends BaseRequest implements Payload {
    /**
     * Sent as "comment_id". Fixed at construction.
     */
    private String commentId;
    /**
     * Sets the "reply" parameter to "y" or "n". It stays false until execute runs.
     */
    private boolean replyOnly;

    /**
     * 创建一个加载评测讨论请求
     * @param commentId
     * @param listener
     */
    public CaseDiscussRequest(String commentId, WeakViewCallback listener) {
        super(listener);
        this.commentId = commentId;
    }

    @Override
    protected void onData(BaseBean baseBean) {
        // The whole inner data is parsed as a single CarCaseDiscussBean and not as a list.
        final CarCaseDiscussBean data = JSON.parseObject(baseBean.data, CarCaseDiscussBean.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDiscussUpdated(data);
            }
        });
    }

    @Override
    protected void onFailure(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDiscussDetailError(code, message);
            }
        });
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("comment_id", commentId);
        // With replyOnly true this sends reply=y, and with the default false it sends n.
        params.put("reply", (replyOnly) ? "y" : "n");
        params.put("page", "1");
        // 999 together with page 1 asks the server for up to 999 entries in one response.
        params.put("page_size", "999");
        return params;
    }

    @Override
    public String getUrl() {
        return "https://api.autohub.example/app/comment/info";
    }

         public void execute(String tag) {
             // Must be assigned before the get call, because ApiClient reads getParams from this
             // object and picks up the flag from there.
             replyOnly = true;
        ApiClient.getInstance().get(tag, this, this);
    }

}
