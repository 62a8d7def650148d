/*
 * Copies a URL's body into a local file on a task handed to TaskExecutor, and download returns at
 * once. On a 2xx response the task calls onStart, replaces the file, streams the body in
 * 102400-byte chunks with percentage progress, then calls onFinish. The shared running flag is
 * checked before each read, and once it is false, copying stops and onFinish is skipped. Any other
 * status, a malformed URL or an I/O failure ends the task with no listener call, and the finally
 * block closes whatever was opened.
 */
package com.daldelio.framework.download;

import com.daldelio.framework.executor.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 简单文件下载类
 */
public class FileDownloader {

    /**
     * Each task sets this true, and every download started on this instance shares it.
     */
    private boolean running = false;

    public interface DownloadListener {

        void onStart();

        void onProgress(int progress);

        void onFinish();

    }

    /**
     * 下载方法
     * @param urlString 下载地址
     * @param filePath 保存路径
     * @param downloadListener 下载监听接口
     */
    public void download(final String urlString, final String filePath, final DownloadListener downloadListener) {


        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                URL url;
                running = true;
                // Each download keeps its own handles, so two downloads on one instance can overlap.
                InputStream inputStream = null;
                HttpURLConnection connection = null;
                RandomAccessFile output = null;

                try {
                    url = new URL(urlString);
                    connection = (HttpURLConnection) url.openConnection();
                    // Reads wait up to 10 s for data and connecting waits up to 15 s. A timeout is
                    // an IOException, which ends the task with no listener call.
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(15000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();
                    int responseCode = connection.getResponseCode();

                    if (responseCode >= 200 && responseCode < 300) {

                        downloadListener.onStart();
                        inputStream = connection.getInputStream();

                        // This is -1 when the server sends no length. Progress is computed against
                        // this value, and not reported without it.
                        int totalLength = connection.getContentLength();
                        File outputFile = new File(filePath);

                        // RandomAccessFile does not truncate, so deleting first keeps the bytes of
                        // an older, longer file from trailing after the new content.
                        if (outputFile.exists()) {

                            outputFile.delete();
                        }

                        outputFile.createNewFile();
                        output = new RandomAccessFile(outputFile, "rwd");
                        byte[] buffer = new byte[102400];

                        int downloaded = 0;
                        int count = 0;

                        while (true) {

                            if (!running ||  (count = inputStream.read(buffer)) == -1) {

                                break;
                            }

                            output.write(buffer, 0, count);
                            downloaded += count;
                            if (totalLength > 0) {
                                // The float cast avoids integer division. With totalLength 2000
                                // and downloaded 500, the ratio 0.25 times 100 gives 25, where int
                                // division would give 0.
                                downloadListener.onProgress((int) (((float) downloaded / totalLength) * 100F));
                            }
                        }

                        // onFinish is kept for a stream read to its end, not for one stopped
                        // through the flag.
                        if (running) {

                            downloadListener.onFinish();
                        }
                    }
                }  catch (MalformedURLException e) {

                } catch (IOException e) {

                } finally {

                    try {

                        if (inputStream != null) {

                            inputStream.close();
                        }

                        if (connection != null) {

                            connection.disconnect();
                        }

                        if (output != null) {

                            output.close();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }
}
