/*
 * Loads one page of a home-screen feed for a channel. The two load methods set channel, page and
 * the refresh flag, then pass this object to ApiClient, using the channel as the tag. getUrl
 * chooses the endpoint from those fields. onData takes "mix_list" and "page" from the inner data
 * and returns the list with the server's page number to the listener.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.CarCaseListBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.List;
import java.util.Map;

/**
 * 加载首页列表板块的请求
 */
public class IndexListRequest extends BaseRequest implements Payload {
    /**
     * Sent as "page" and used only for the query; the listener gets the page number returned by
     * the server.
     */
    private int page;
    private String channel;
    /**
     * Construction stores only the listener. channel stays null until a load method runs, and
     * getUrl calls channel.equals.
     */
    public IndexListRequest(WeakViewCallback listener) {
        super(listener);
    }

    @Override
    public String getUrl() {
        // "recommend" is the only channel whose endpoint depends on refresh. Any unknown channel
        // goes to app/index.
        if(channel.equals("recommend")){
            if(refresh){
                return "https://api.autohub.example/app/refresh_index";
            }else{
                return "https://api.autohub.example/app/index";
            }
        }else if(channel.equals("article")){
            return "https://api.autohub.example/app/article";
        }else if(channel.equals("cases")){
            return "https://api.autohub.example/app/cases";
        }else if(channel.equals("atlas")){
            return "https://api.autohub.example/app/atlas";
        }else {
            return "https://api.autohub.example/app/index";
        }
    }

    /**
     * Chooses between refresh_index and index, but only for the "recommend" channel.
     */
    private boolean refresh;
    public void loadFresh(String channel, int page){
        this.channel = channel;
        this.page = page;
        refresh = false;
        // refresh is assigned before the call, so getUrl picks the endpoint for this load.
        ApiClient.getInstance().get(channel, this, this);
    }

    /**
     * Same as loadFresh but with refresh true. For channel "recommend" it hits refresh_index, and
     * other channels ignore the flag.
     */
    public void loadRefresh(String channel, int page){
        this.channel = channel;
        this.page = page;
        refresh = true;
        // channel doubles as the tag passed to ApiClient.
        ApiClient.getInstance().get(channel, this, this);
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        return params;
    }

    @Override
    protected void onData(BaseBean baseBean) {
        // The inner JSON is parsed here and again on the next line, once for each value read.
        String data = JSON.parseObject(baseBean.data).getString("mix_list");
        // getIntValue gives 0 when the "page" key is absent.
        final int page= JSON.parseObject(baseBean.data).getIntValue("page");
        final List<CarCaseListBean> list= JSON.parseArray(data, CarCaseListBean.class);
        handler.post(new Runnable() {
            @Override public void run() {
                // Hands back the parsed cases together with the page number the server reported.
                listener.onCaseListLoaded(list,page);
            }
        });
    }

    @Override
    protected void onFailure(int code, final String message) {
        handler.post(new Runnable(){
            @Override public void run(){
                // Reached for a non-200 code, a parse failure (10001) or a transport error.
                listener.onCaseListError(code,message);
            }
        });
    }
}
