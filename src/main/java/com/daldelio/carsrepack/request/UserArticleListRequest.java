/*
 * Loads one page of articles for a given user id by GET and gives the listener the article list
 * and its paging info. requestUserArticles stores the user id, page and page size before starting
 * the call, since getParams reads them back and converts the two ints to strings. onData splits
 * data into the "articles" array and the "page" object. Results and errors are posted through the
 * inherited handler to onUserArticlesLoaded or onUserArticlesError.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.PageBean;
import com.daldelio.carsrepack.bean.UserArticleListBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.List;
import java.util.Map;

public class UserArticleListRequest extends BaseRequest implements Payload {
    private String userId;
    private int page;
    private int pageSize;

    public UserArticleListRequest(WeakViewCallback callback) {
        super(callback);
    }

    public void requestUserArticles(String tag, String userId, int page, int pageSize) {
        this.userId = userId;
        this.page = page;
        this.pageSize = pageSize;
        ApiClient.getInstance().get(tag, this, this);
    }

    @Override
    protected void onData(BaseBean bean) {
        // data is parsed again as an object; getString turns the "articles" array back into text,
        // which is then parsed into UserArticleListBean items.
        final List<UserArticleListBean> articles = JSON.parseArray(JSON.parseObject(bean.data).getString("articles"), UserArticleListBean.class);
        // The "page" object is turned into a PageBean the same way, so the list and its paging
        // info come from the same reply.
        final PageBean pageInfo = JSON.parseObject(JSON.parseObject(bean.data).getString("page"), PageBean.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUserArticlesLoaded(articles, pageInfo);
            }
        });
    }

    @Override
    protected void onFailure(final int errorCode, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUserArticlesError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public String getUrl() {
        return "https://api.autoapp.example/api/article/list_by_user_id";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> extra = new ArrayMap<>();
        extra.put("user_id", userId);
        // For user "42", page 1 and pageSize 10, the map holds user_id "42", page "1" and
        // page_size "10".
        extra.put("page", String.valueOf(page));
        extra.put("page_size", String.valueOf(pageSize));
        return extra;
    }

}
