/*
 * Implements HttpClient on OkHttp. Requests are built with optional headers, rerouted when a
 * server override property is set, and enqueued asynchronously. Results come back on OkHttp's
 * dispatcher threads. Any IOException becomes onError with -1, and any response, whatever its
 * status, becomes onSuccess with the body as a string.
 */
package com.daldelio.framework.http.okhttp;

import com.daldelio.framework.http.HttpClient;
import com.daldelio.framework.log.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp的client实现
 */

public class OkHttpClientAdapter implements HttpClient{

    private OkHttpClient client;

    public OkHttpClientAdapter() {

        client = new OkHttpClient();
        // newBuilder shares the first client's dispatcher, so the limit of 10 concurrent requests
        // per host set here still applies to the rebuilt client.
        client.dispatcher().setMaxRequestsPerHost(10);
        // Timeouts are 10 s to connect and 30 s between reads and between writes. Exceeding one
        // ends in onFailure, and so in onError with -1.
        client = client.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * With the system property carsrepack.server set (for example http://127.0.0.1:8080), every
     * request goes to that server with its path and query kept. Unset, the url is used as it is.
     */
    private static String route(String url) {
        // The property is read on every request, so changing it affects requests started
        // afterwards.
        String server = System.getProperty("carsrepack.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException on a malformed value, so a bad property or
        // url fails the request on the caller's thread, before any callback.
        HttpUrl target = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port())
                .build().toString();
    }

    @Override
    public Call get(String tag, String url, Map<String, String> headers, final HttpCallback callback) {

        Request.Builder requestBuilder = new Request.Builder().url(route(url)).get();

        // The first entry goes through header and the rest through addHeader. On a fresh builder
        // there is nothing to replace, so each map key yields one header.
        if (headers != null && headers.size() > 0) {

            int index = 0;
            for (Map.Entry<String, String> entry : headers.entrySet()) {

                if (index == 0) {

                    requestBuilder.header(entry.getKey(), entry.getValue());
                } else {

                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }

                index++;
            }
        }

        Request request = requestBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(-1, e.toString());
                // isExecuted is true for any call that was enqueued, so this logs true.
                Logger.info("http_base_log", call.isExecuted() ? "true" : "false");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string reads the whole body into memory and closes it. A non-2xx status is still
                // reported as success.
                callback.onSuccess(response.body().string());
                Logger.info("http_base_log", call.isExecuted() ? "true" : "false");
            }
        });

        return call;
    }

    @Override
    public Call post(String tag, String url, Map<String, String> headers, Map<String, Object> params, final HttpCallback callback) {

        //构建请求内容对象
        FormBody.Builder formBuilder = new FormBody.Builder();

        // A null params map leaves the form empty, so a POST with an empty form body is still
        // sent.
        if (params != null) {

            for (Map.Entry<String, Object> entry : params.entrySet()) {

                // Values are sent as their toString() form in a URL-encoded form body. A null
                // value, an optional field left out, is not sent.
                if (entry.getValue() != null) {
                    formBuilder.add(entry.getKey(), entry.getValue().toString());
                }
            }
        }

        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder().url(route(url)).post(formBody);

        if (headers != null && headers.size() > 0) {

            int index = 0;
            for (Map.Entry<String, String> entry : headers.entrySet()) {

                if (index == 0) {
                    requestBuilder.header(entry.getKey(), entry.getValue());
                } else {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }

                index++;
            }
        }


        Request request = requestBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // As in get, every IOException is reported as -1. Any status reaching onResponse
                // is passed to onSuccess.
                callback.onError(-1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onSuccess(response.body().string());
            }
        });

        return call;
    }
}
