/*
 * Loads one page of cases for a given user id by GET and gives the listener the case list and its
 * paging info. requestUserCases stores the user id, page and page size before starting the call
 * because getParams reads them back and sends the ints as strings. onData splits data into the
 * "cases" array and the "page" object. Results and errors are posted through the inherited handler
 * to onUserCasesLoaded or onUserCasesError.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.PageBean;
import com.daldelio.carsrepack.bean.UserCaseListBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.List;
import java.util.Map;

public class UserCaseListRequest extends BaseRequest implements Payload {
    private String userId;
    private int page;
    private int pageSize;

    public UserCaseListRequest(WeakViewCallback callback) {
        super(callback);
    }

    public void requestUserCases(String tag, String userId, int page, int pageSize) {
        this.userId = userId;
        this.page = page;
        this.pageSize = pageSize;
        ApiClient.getInstance().get(tag, this, this);
    }

    @Override
    protected void onData(BaseBean bean) {
        // data is parsed as an object; getString turns the "cases" array back into text, which
        // parseArray reads as UserCaseListBean items.
        final List<UserCaseListBean> cases = JSON.parseArray(JSON.parseObject(bean.data).getString("cases"), UserCaseListBean.class);
        // data is parsed a second time to read the "page" object into a PageBean for the same
        // reply.
        final PageBean pageInfo = JSON.parseObject(JSON.parseObject(bean.data).getString("page"), PageBean.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUserCasesLoaded(cases, pageInfo);
            }
        });
    }

    @Override
    protected void onFailure(final int errorCode, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUserCasesError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public String getUrl() {
        return "https://api.autoapp.example/api/cases/list_by_user_id";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> extra = new ArrayMap<>();
        extra.put("user_id", userId);
        // The ints are sent as text, so page 3 with pageSize 20 gives page "3" and page_size "20".
        extra.put("page", String.valueOf(page));
        extra.put("page_size", String.valueOf(pageSize));
        return extra;
    }

}
