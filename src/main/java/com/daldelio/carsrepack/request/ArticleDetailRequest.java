/*
 * Loads one article's detail. execute hands this object to ApiClient as both the payload and the
 * result callback, and getUrl and getParams supply the endpoint and the id. BaseRequest then calls
 * onData or onFailure once the reply is parsed, and each of those posts a Runnable to the shared
 * handler that calls the matching listener method.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.CarArticleDetailBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.Map;

/**
 * 此类封装加载攻略详情请求，解析结果后通过Handler通知回调
 */
public class ArticleDetailRequest extends BaseRequest implements Payload {
    /**
     * Sent as the "id" parameter. It is set only in the constructor, so a given object always asks
     * for the same article.
     */
    private String articleId;

    /**
     * 创建一个加载攻略详情请求
     * @param articleId
     * @param listener
     */
    public ArticleDetailRequest(String articleId, WeakViewCallback listener) {
        super(listener);

        this.articleId = articleId;
    }

    @Override
    protected void onData(BaseBean baseBean) {
        // baseBean.data holds the inner JSON. An exception thrown here reaches BaseRequest's catch
        // and is reported as failure code 10001.
        final CarArticleDetailBean data = JSON.parseObject(baseBean.data, CarArticleDetailBean.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // data is final so the Runnable can capture the parsed bean after onData returns.
                listener.onArticleDetailLoaded(data);
            }
        });
    }

    @Override
    protected void onFailure(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onArticleDetailError(code, message);
            }
        });
    }

    public void execute(String tag) {
        // getParams is read from this same object, so the request carries the articleId given at
        // construction.
        ApiClient.getInstance().get(tag, this, this);
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("id", articleId);
        return params;
    }

    @Override
    public String getUrl() {
        return "https://api.autohub.example/app/article/info";
    }
}
