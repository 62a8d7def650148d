/*
 * Fetches recommended items related to the current content. The excluded id is fixed at
 * construction, while the keyword and count come with each execute call and are stored before the
 * request is sent. onData pulls the nested "data" array out of the envelope's data and posts the
 * list to the listener through the handler.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.CarRecommendBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.List;
import java.util.Map;

/**
 * 此类封装相关推荐请求，解析结果后通过Handler通知回调
 */
public class RecommendRequest extends BaseRequest implements Payload {
    /**
     * Sent as "notid". Fixed for the object's lifetime.
     */
    private String excludeId;
    private String keyword;
    /**
     * Stays 0 until execute sets it. It is sent as text, so a count of 5 becomes "5".
     */
    private int count;

    /**
     * 创建一个相关推荐请求
     * @param excludeId
     * @param listener
     */
    public RecommendRequest(String excludeId, WeakViewCallback listener) {
        super(listener);
        this.excludeId= excludeId;
    }

    @Override
    protected void onData(BaseBean baseBean) {
        // The envelope's data is itself an object whose "data" key holds the array.
        JSONObject jsonData   = JSON.parseObject(baseBean.data);
        final List<CarRecommendBean> data= JSON.parseArray(
                jsonData.getString("data"), CarRecommendBean.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // data is final so the Runnable can deliver the parsed list after onData returns.
                listener.onRecommendLoaded(data);
            }
        });
    }

    @Override
    protected void onFailure(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRecommendError(code, message);
            }
        });
    }

    public void execute(String tag, String keyword, int count) {
        // keyword and count must be assigned before get, because ApiClient reads getParams from
        // this object.
        this.keyword = keyword;
        this.count   = count;
        ApiClient.getInstance().get(tag, this, this);
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("notid", excludeId);
        params.put("count", String.valueOf(count));
        // keyword goes in unchanged as "kw", and a null keyword is put into the map as null.
        params.put("kw", keyword);
        return params;
    }

    @Override
    public String getUrl() {
        // Unlike the other requests here, this one uses the search path rather than app.
        return "https://api.autohub.example/search/recommend";
    }
}
