/*
 * Loads one evaluation case's detail. execute sends this object through ApiClient as payload and
 * callback, and getParams sends the id under "cases_id" instead of "id". BaseRequest decodes the
 * reply and calls onData or onFailure, each of which posts a listener call through the shared
 * handler.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.CarCaseDetailBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.Map;

/**
 * 此类封装加载评测详情请求，解析结果后通过Handler通知回调
 */
public class CaseDetailRequest extends BaseRequest implements Payload {
    /**
     * Set only in the constructor and sent as "cases_id", the key this endpoint reads in place of
     * "id".
     */
    private String caseId;

    /**
     * 创建一个加载评测详情请求
     * @param caseId
     * @param listener
     */
    public CaseDetailRequest(String caseId, WeakViewCallback listener) {
        super(listener);
        this.caseId = caseId;
    }

    @Override
    protected void onData(BaseBean baseBean) {
        // Exceptions from this parse are caught in BaseRequest and become onCaseDetailError with
        // code 10001.
        final CarCaseDetailBean data = JSON.parseObject(baseBean.data, CarCaseDetailBean.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCaseDetailLoaded(data);
            }
        });
    }

    @Override
    protected void onFailure(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs through the handler, the same as the success path, so both outcomes reach
                // the listener the same way.
                listener.onCaseDetailError(code, message);
            }
        });
    }

    public void execute(String tag) {
        // GET to cases/info, with getParams supplying the single cases_id entry.
        ApiClient.getInstance().get(tag, this, this);
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("cases_id", caseId);
        return params;
    }

    @Override
    public String getUrl() {
        return "https://api.autohub.example/app/cases/info";
    }
}
