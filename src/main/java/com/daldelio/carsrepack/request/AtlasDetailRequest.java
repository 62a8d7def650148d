/*
 * Fetches one gallery's detail. execute passes this object to ApiClient as payload and result
 * callback, with getUrl and getParams giving the atlas endpoint and the id. BaseRequest decodes
 * the envelope and calls onData or onFailure, and both post through the shared handler to the
 * gallery-specific listener methods.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.CarGalleryDetailBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.Map;

/**
 * 此类封装加载图集详情请求，解析结果后通过Handler通知回调
 */
public class AtlasDetailRequest extends BaseRequest implements Payload{
    /**
     * Holds the constructor's articleId argument and is sent under the key "id". Nothing reassigns
     * it after construction.
     */
    private String id;

    /**
     * 创建一个加载图集详情请求
     * @param articleId
     * @param atlashListener
     */
    public AtlasDetailRequest(String articleId, WeakViewCallback atlashListener) {
        super(atlashListener);

        this.id = articleId;
    }

    @Override
    protected void onData(BaseBean baseBean) {
        // If the inner JSON does not fit CarGalleryDetailBean, the exception propagates into
        // BaseRequest's catch, and the listener gets onGalleryDetailError with code 10001 instead
        // of a result.
        final CarGalleryDetailBean data= JSON.parseObject(baseBean.data, CarGalleryDetailBean.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGalleryDetailLoaded(data);
            }
        });
    }

    @Override
    protected void onFailure(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // code and message come straight from BaseRequest: the server's code and msg, or a
                // local code and localized text.
                listener.onGalleryDetailError(code, message);
            }
        });
    }

    public void execute(String tag) {
        // A GET, with this object acting both as the source of the URL and params and as the
        // receiver of the result.
        ApiClient.getInstance().get(tag, this, this);
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("id", id);
        return params;
    }

    @Override
    public String getUrl() {
        return "https://api.autohub.example/app/atlas/info";
    }
}
