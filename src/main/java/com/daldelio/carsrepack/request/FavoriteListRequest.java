/*
 * Fetches one page of the user's favorite cases with a GET request and hands the parsed list and
 * its paging info to the inherited listener. requestFavorites stores page and pageSize first and
 * then starts the call, passing this object for both object arguments; getUrl and getParams supply
 * the endpoint and fields. On success onData splits the data string into a case list and a page
 * bean. Success and error results are both posted through the inherited handler instead of calling
 * the listener directly.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.CarCaseListBean;
import com.daldelio.carsrepack.bean.PageBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.List;
import java.util.Map;

public class FavoriteListRequest extends BaseRequest implements Payload {
    /**
     * Set by requestFavorites and read back by getParams, so each new request on the same object
     * overwrites the previous values.
     */
    private int page;
    private int pageSize;

    public FavoriteListRequest(WeakViewCallback callback) {
        super(callback);
    }

    public void requestFavorites(String tag, int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
        ApiClient.getInstance().get(tag, this, this);
    }

    @Override
    protected void onData(BaseBean bean) {
        // The data string is parsed once for each key; getString turns the "favorites" array back
        // into text, which parseArray then reads as CarCaseListBean items.
        final List<CarCaseListBean> favorites = JSON.parseArray(JSON.parseObject(bean.data).getString("favorites"), CarCaseListBean.class);
        final PageBean pageInfo = JSON.parseObject(JSON.parseObject(bean.data).getString("page"), PageBean.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCaseListPageLoaded(favorites, pageInfo);
            }
        });
    }

    @Override
    protected void onFailure(final int errorCode, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFavoritesError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public String getUrl() {
        return "https://api.autoapp.example/api/user/favorites";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> extra = new ArrayMap<>();
        // Both ints are sent as strings, so page 2 and pageSize 20 become "2" and "20".
        extra.put("page", String.valueOf(page));
        extra.put("page_size", String.valueOf(pageSize));
        return extra;
    }

}
