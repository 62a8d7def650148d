/*
 * Loads a page of comments for one topic. Each of the three load methods sets every query field
 * before handing this object to ApiClient, and getParams turns those fields into parameters.
 * onData splits the inner JSON into the "comments" array and the "page" object, then returns both
 * to the listener together with commentType. The listener can use that commentType to tell a hot
 * result from an all result.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.PageBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.List;
import java.util.Map;

/**
 * 此类封装加载评论列表请求，解析结果后通过Handler通知回调
 */
public class CommentListRequest extends BaseRequest implements Payload {
    /**
     * Sent as "topic_id". Fixed at construction, while every other field changes per load call.
     */
    private String topicId;
    private String topicType;
    /**
     * Either "hot" or "all" as set by the load methods. It is also passed back in
     * onDiscussListLoaded.
     */
    private String commentType;
    private int page;
    private int pageSize;
    private boolean withReply;
    /**
     * Maps to completion=y or n. Only loadHotComments turns it on.
     */
    private boolean completionOnly;

    /**
     * 创建一个加载评论列表请求
     * @param topicId
     * @param listener
     */
    public CommentListRequest(String topicId, WeakViewCallback listener) {
        super(listener);
        this.topicId = topicId;
    }

    @Override
    protected void onData(BaseBean baseBean) {
        JSONObject jsonObject = JSON.parseObject(baseBean.data);
        List<CarCaseDiscussBean> data= JSON.parseArray(
                jsonObject.getString("comments"), CarCaseDiscussBean.class);
        // Paging info comes from the sibling "page" key of the same inner object.
        final PageBean    pageBean= JSON.parseObject(jsonObject.getString("page"), PageBean.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // commentType is read when the Runnable runs, not captured when onData starts, so
                // a later load call on this object could change it before then.
                listener.onDiscussListLoaded(commentType, data, pageBean);
            }
        });
    }

    @Override
    protected void onFailure(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDiscussListError(code, message);
            }
        });
    }

    public void loadHotComments(String tag, String topicType){
        // Hot preview: page 1, page_size 3, reply=n, completion=y.
        this.page = 1;
        this.pageSize = 3;
        this.topicType= topicType;
        this.commentType= "hot";
        withReply = false;
        completionOnly = true;

        ApiClient.getInstance().get(tag, this, this);
    }

    public void loadHotWithReplies(String tag, String topicType) {
        // Same first page of 3 hot comments as loadHotComments, but with reply=y and completion=n.
        this.page = 1;
        this.pageSize = 3;
        this.topicType = topicType;
        commentType = "hot";
        withReply = true;
        completionOnly = false;

        ApiClient.getInstance().get(tag, this, this);
    }

    /**
     * Asks for the given page of all comments with replies.
     */
    public void loadAllComments(String tag, String topicType, int page, int pageSize) {
        // For example, loadAllComments(tag, "cases", 2, 20) sends page=2, page_size=20,
        // comment_type=all, reply=y, completion=n.
        this.page = page;
        this.pageSize = pageSize;
        this.topicType= topicType;
        commentType= "all";
        withReply= true;
        completionOnly = false;

        ApiClient.getInstance().get(tag, this, this);
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("topic_id", topicId);
        // page is sent as text, so page 2 becomes "2".
        params.put("page", String.valueOf(page));
        // page_size is left out only when pageSize is negative.
        if(pageSize >= 0) {
            params.put("page_size", String.valueOf(pageSize));
        }
        params.put("topic_type", topicType);
        params.put("comment_type", commentType);
        // Booleans are sent as "y" or "n", not true or false.
        params.put("reply", (withReply) ? "y" : "n");
        params.put("completion", (completionOnly) ? "y" : "n");
        return params;
    }

    @Override
    public String getUrl() {
        return "https://api.autohub.example/app/comment/list";
    }
}
