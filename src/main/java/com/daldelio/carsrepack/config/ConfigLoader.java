/*
 * Fetches startup configuration as soon as it is constructed: the constructor queues an ads
 * request and a latest-version request on one RequestQueue and starts it. Each task calls
 * ApiClient.get, tagged with this class's name, and parses the reply on the shared executor. The
 * ads task caches the raw ad data to the start-ads directory and preloads the cover image when the
 * ad is available. The version task stores the parsed VersionBean in SessionManager. Network
 * errors are ignored, so earlier cached values stay in place.
 */
package com.daldelio.carsrepack.config;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.bean.AdsBean;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.VersionBean;
import com.daldelio.carsrepack.config.request.ConfigRequest;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.util.ImageUrls;
import com.daldelio.framework.executor.TaskExecutor;
import com.daldelio.framework.http.ResultCallback;
import com.daldelio.framework.image.ImageLoader;
import com.daldelio.framework.log.Logger;
import com.daldelio.framework.queue.RequestQueue;
import com.daldelio.framework.util.file.MemoryUtils;

import java.io.IOException;
import java.util.Map;

public class ConfigLoader {

    private RequestQueue requestQueue = new RequestQueue();
    private RequestQueue secondaryQueue;
    private RequestQueue tertiaryQueue;

    public ConfigLoader() {
        // Both tasks go on the same queue, with ads first.
        requestQueue.add(new AdsLoadTask());
        requestQueue.add(new VersionCheckTask());
        requestQueue.start();

        secondaryQueue = new RequestQueue();

        tertiaryQueue = new RequestQueue();
    }

    private static class AdsLoadTask extends ConfigRequest {

        @Override
        public void execute() {
            ApiClient.getInstance().get(ConfigLoader.class.getName(), this, new ResultCallback() {
                @Override
                public void onSuccess(final String response) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BaseBean adsBean = JSON.parseObject(response, BaseBean.class);
                                if (adsBean != null) {
                                    if (adsBean.isSuccess()) {
                                        // The raw data is written before it is parsed as AdsBean,
                                        // so it is cached even for an ad that is not available.
                                        MemoryUtils.write(SessionManager.getApplication().getCarsRepackFile().getStartAdsDir(), adsBean.data);
                                        final AdsBean bean = JSON.parseObject(adsBean.data, AdsBean.class);
                                        if (bean != null) {
                                            if (bean.isAvailable()) {
                                                // Only an available ad has its cover, with the
                                                // suffix from ImageUrls added, preloaded through
                                                // ImageLoader.
                                                ImageLoader.preload(SessionManager.getApplication(), ImageUrls.withAdOsSuffix(bean.cover));
                                            }
                                        }
                                    }
                                } else {
                                    // Deletion happens only when the reply parses to null; an
                                    // unsuccessful but parseable reply leaves the earlier cache
                                    // file in place.
                                    MemoryUtils.delete(SessionManager.getApplication().getCarsRepackFile().getStartAdsDir());
                                }
                            } catch (IOException e) {
                                // Write and parse failures are both logged under the same tag and
                                // swallowed, so the executor task ends without rethrowing.
                                Logger.error("config_ads", "write file error", e);

                            } catch (Exception e) {
                                Logger.error("config_ads", "write file error", e);

                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }

        @Override
        public Map<String, Object> getParams() {
            // Sends the single parameter code=open_screen.
            Map<String, Object> map = new ArrayMap<>();
            map.put("code", "open_screen");
            return map;
        }

        @Override
        public boolean useHeaders() {
            return true;
        }

        @Override
        public String getUrl() {
            return "https://api.autoapp.example/app/public/ad";
        }
    }

    private static class VersionCheckTask extends ConfigRequest {

        @Override
        public void execute() {
            ApiClient.getInstance().get(ConfigLoader.class.getName(), this, new ResultCallback() {
                @Override
                public void onSuccess(final String response) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            BaseBean version = JSON.parseObject(response, BaseBean.class);
                            // Version info is set only on a successful reply, from the executor
                            // thread; it may be null if the data parses to nothing.
                            if (version != null && version.isSuccess()) {
                                VersionBean versionBean = JSON.parseObject(version.data, VersionBean.class);
                                SessionManager.getInstance().setVersionInfo(versionBean);
                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }

        @Override
        public Map<String, Object> getParams() {
            // The version request carries no parameters.
            return null;
        }

        @Override
        public boolean useHeaders() {
            return true;
        }

        @Override
        public String getUrl() {
            return "https://api.autoapp.example/app/public/latest_ver";
        }
    }
}
