/*
 * Uploads a file in two asynchronous steps. A GET through HttpManager to the STS address fetches
 * temporary credentials, and then put signs a PUT and sends it with its own OkHttpClient. Every
 * failure on the way goes through fail. Both outcomes reach the OssCallback on the main thread
 * through a Handler on the context's main looper, with the caller's tag passed back unchanged.
 */
package com.daldelio.oss;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldelio.framework.http.HttpManager;
import com.daldelio.framework.http.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 对象存储上传：先从STS地址取临时凭证，再把文件PUT到 endpoint/bucket/objectKey，返回该地址
 */
public class OssManager {

    /**
     * The same value goes into the signed string and into the body's media type, so the header
     * sent matches what was signed.
     */
    private static final String CONTENT_TYPE = "image/jpeg";

    private String bucketName;
    private String stsAddress;
    private Handler mainHandler;
    private OkHttpClient client = new OkHttpClient();

    public OssManager(Context context, String bucketName, String stsAddress) {
        this.bucketName = bucketName;
        this.stsAddress = stsAddress;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public void upload(final String tag, final String objectKey, final String filePath, final OssCallback callback) {
        HttpManager.getInstance().get(tag, stsAddress, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject credentials;
                try {
                    JSONObject response = JSON.parseObject(result);
                    // The STS answer is an envelope whose code must be 200; its data field holds
                    // the credential fields read in put.
                    if (response.getIntValue("code") != 200) {
                        fail(tag, callback);
                        return;
                    }
                    credentials = JSON.parseObject(response.getString("data"));
                } catch (Exception e) {
                    fail(tag, callback);
                    return;
                }
                put(tag, credentials, objectKey, filePath, callback);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                fail(tag, callback);
            }
        });
    }

    /**
     * Signs the request the way OSS does: HMAC-SHA1 over method, type, date, the security token
     * header and the resource, keyed with the temporary secret.
     */
    private void put(final String tag, JSONObject credentials, String objectKey, String filePath,
                     final OssCallback callback) {
        // This address is also the one returned on success: endpoint "E", bucket "b" and key
        // "k/1.jpg" give "E/b/k/1.jpg".
        final String url = credentials.getString("endpoint") + "/" + bucketName + "/" + objectKey;
        String token = credentials.getString("security_token");
        // The Date header uses the RFC 1123 form in GMT with English day and month names, which is
        // why the locale and zone are fixed. The same string is signed and sent.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        // The empty line is the Content-MD5 slot, which is not sent. The security token is the
        // only x-oss header, so it is the only canonical header line, followed by the /bucket/key
        // resource.
        String toSign = "PUT\n\n" + CONTENT_TYPE + "\n" + date + "\nx-oss-security-token:" + token
                + "\n/" + bucketName + "/" + objectKey;
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credentials.getString("access_key_secret").getBytes("UTF-8"), "HmacSHA1"));
            // NO_WRAP keeps the Base64 signature on a single line, because a line break would
            // split the Authorization header.
            signature = Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            fail(tag, callback);
            return;
        }
        Request request = new Request.Builder().url(url)
                .header("Date", date)
                .header("x-oss-security-token", token)
                .header("Authorization", "OSS " + credentials.getString("access_key_id") + ":" + signature)
                .put(RequestBody.create(MediaType.parse(CONTENT_TYPE), new File(filePath)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(tag, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so the response is closed at once; isSuccessful reads
                // only the status code it already holds.
                response.close();
                // Any status outside 200–299 counts as a failure.
                if (!response.isSuccessful()) {
                    fail(tag, callback);
                    return;
                }
                // OkHttp calls back on its own thread, so success is posted to the main thread,
                // the same way fail posts failures.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(tag, new OssResult(url));
                    }
                });
            }
        });
    }

    /**
     * A failure never carries a reason or status code, only a result whose URL is null.
     */
    private void fail(final String tag, final OssCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(tag, new OssResult(null));
            }
        });
    }
}
