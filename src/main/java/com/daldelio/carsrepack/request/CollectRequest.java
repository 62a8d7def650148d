/*
 * Sends a favorite action for a case, a gallery or an article. The type string picks the endpoint
 * in getUrl and the id goes in getParams. execute passes this object to ApiClient, and BaseRequest
 * calls onData or onFailure. Success carries no payload, so onData only signals the listener.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.Map;

/**
 * 此类封装评测、图集、攻略的收藏请求，成功后通过Handler通知回调
 */
public class CollectRequest extends BaseRequest implements Payload {
    private String id;
    /**
     * Selects the endpoint: "cases", "atlas", or anything else for articles.
     */
    private String type;

    /**
     * 创建一个评测、图集、攻略的收藏请求
     * @param id
     * @param type
     * @param listener
     */
    public CollectRequest(String id, String type, WeakViewCallback listener) {
        super(listener);
        this.id = id;
        this.type = type;
    }

    @Override
    protected void onData(BaseBean baseBean) {
        // baseBean is not read; a code-200 envelope alone counts as a completed favorite.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCollected();
            }
        });
    }

    @Override
    protected void onFailure(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCollectError(code, message);
            }
        });
    }

    public void execute(String tag) {
        ApiClient.getInstance().get(tag, this, this);
    }

    @Override
    public String getUrl() {
        // Putting the constant first keeps a null type from throwing; null falls through to the
        // article endpoint.
        if("cases".equals(type)) {
            return "https://api.autohub.example/app/cases/collect";
        } else if ("atlas".equals(type)) {
            return "https://api.autohub.example/app/atlas/collect";
        }

        // Reached for any type other than "cases" or "atlas", for example "article" or null.
        return "https://api.autohub.example/app/article/collect";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new ArrayMap<>();
        // The same key "id" is used for all three endpoints.
        params.put("id", id);
        return params;
    }
}
