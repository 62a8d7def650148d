/*
 * Base for every request in this package. It takes the raw HTTP result, hands the work to
 * TaskExecutor, decodes the common envelope and routes it to the subclass's onData or onFailure.
 * Subclasses post their listener calls through the shared handler, which is built with this
 * request at construction. Inside onSuccess the order is fixed: isHandledLocally first, then
 * envelope parsing, then the code check.
 */
package com.daldelio.carsrepack.request;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.http.ResultCallback;
import com.daldelio.framework.log.Logger;
import com.daldelio.framework.executor.TaskExecutor;

/**
 * 本类为所有Request的基类，为以下功能提供支持：<br>
 *
 * <p>
 * 1、声明一个{@link RequestHandler}，供子类投递回调<br>
 * 2、持有一个{@link WeakViewCallback}，用于回调操作结果<br>
 * 3、统一解析服务器返回结果<br>
 */
public abstract class BaseRequest implements ResultCallback {
    /**
     * 一个持有本请求弱引用的Handler，子类通过它投递回调
     */
    protected RequestHandler handler = new RequestHandler(this);

    /**
     * View层实现的接口，用于在{@link BaseRequest}中回调一些UI操作
     */
    protected WeakViewCallback listener;

    /**
     * 创建一个请求并绑定{@link WeakViewCallback}
     * @param listener
     */
    public BaseRequest(WeakViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(final String response) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // An override that returns true ends processing here, so neither onData nor
                // onFailure runs for that response.
                if (isHandledLocally(response)) {
                    return;
                }

                try {
                    BaseBean result = JSON.parseObject(response, BaseBean.class);
                    // Only code 200 counts as success. Any other code is passed on with the
                    // server's own msg, so a reply with code 401 becomes onFailure(401, msg).
                    if (result.code == 200) {
                        onData(result);
                    } else {
                        onFailure(result.code, result.msg);
                    }
                } catch (Throwable t) {
                    // onData runs inside this try, so a parse error in a subclass also lands here.
                    // It is reported as code 10001 with the localized JSON format message.
                    Logger.infoFormat("http_parse", "parse fail : ", t);
                    onFailure(10001, SessionManager.getApplication().getString(R.string.json_format_error));
                }
            }
        });
    }

    @Override
    public final void onError(int code, final String message) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The transport code is kept, but the incoming message is dropped and replaced
                // with the localized server_error text.
                onFailure(code, SessionManager.getApplication().getString(R.string.server_error));
            }
        });
    }

    /**
     * 成功回调
     * @param baseBean
     */
    protected abstract void onData(BaseBean baseBean);

    /**
     * 失败回调
     * @param code
     * @param message
     */
    protected abstract void onFailure(int code, String message);

    /**
     * 子类返回true时，将跳过对返回结果的统一解析
     * @param message
     */
    protected boolean isHandledLocally(String message) {
        // The default lets every response go through the shared parsing.
        return false;
    }

    /**
     * Only passes the request on to WeakHandler's constructor and adds no behavior of its own.
     */
    protected static class RequestHandler extends com.daldelio.framework.handler.WeakHandler<BaseRequest> {
        RequestHandler(BaseRequest baseRequest) {
            super(baseRequest);
        }
    }
}
