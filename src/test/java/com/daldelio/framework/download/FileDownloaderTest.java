/*
 * Tests FileDownloader against a local HTTP server. A completed download must overwrite a larger
 * existing file and report start, progress up to 100 and finish, in that order; a 404 must leave
 * the listener silent. The second test holds the first response half sent on a latch while a
 * second download on the same downloader completes, then releases it and checks that each file
 * holds its own bytes. Listener records every callback in a synchronized list because calls arrive
 * from the downloader's threads, and it opens a latch on finish.
 */
package com.daldelio.framework.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FileDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reportsProgressToAHundredThenFinishes() throws Exception {
        // Byte values cycle from 0 to 255, so a misplaced chunk changes the content.
        final byte[] apk = new byte[250000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.createContext("/missing.apk", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            File target = folder.newFile("cars.apk");
            // The target starts as 300000 zero bytes, more than the 250000-byte body, so a
            // download that did not truncate would leave a tail and fail the array comparison.
            Files.write(target.toPath(), new byte[300000]);
            Listener listener = new Listener();
            new FileDownloader().download(base + "/app.apk", target.getPath(), listener);
            assertTrue(listener.finished.await(10, TimeUnit.SECONDS));
            assertEquals("start", listener.events.get(0));
            // The last progress report before finish is 100.
            assertEquals("100", listener.events.get(listener.events.size() - 2));
            assertEquals("finish", listener.events.get(listener.events.size() - 1));
            assertArrayEquals(apk, Files.readAllBytes(target.toPath()));

            Listener missing = new Listener();
            new FileDownloader().download(base + "/missing.apk", folder.getRoot() + "/other.apk", missing);
            // No finish comes on a 404, so the test waits a fixed half second and expects no
            // events at all, not even start.
            Thread.sleep(500);
            assertTrue(missing.events.isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void twoDownloadsOnOneDownloaderKeepTheirOwnFiles() throws Exception {
        final byte[] first = new byte[200000];
        java.util.Arrays.fill(first, (byte) 1);
        final byte[] second = new byte[1000];
        java.util.Arrays.fill(second, (byte) 2);
        final CountDownLatch rest = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/first.apk", exchange -> {
            exchange.sendResponseHeaders(200, first.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Sends 1000 bytes, then blocks until the test counts rest down, which keeps the
                // first download open.
                out.write(first, 0, 1000);
                out.flush();
                rest.await(10, TimeUnit.SECONDS);
                out.write(first, 1000, first.length - 1000);
            } catch (InterruptedException ignored) {
            }
        });
        server.createContext("/second.apk", exchange -> {
            exchange.sendResponseHeaders(200, second.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(second);
            }
        });
        // A cached pool lets the blocked first handler and the second handler run at once; the
        // default executor would serve them one after another.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            FileDownloader downloader = new FileDownloader();
            File firstFile = new File(folder.getRoot(), "first.apk");
            File secondFile = new File(folder.getRoot(), "second.apk");
            final Listener firstListener = new Listener();
            downloader.download(base + "/first.apk", firstFile.getPath(), firstListener);
            long end = System.currentTimeMillis() + 10000;
            // Waits up to 10 seconds for the first download to report at least two events, so it
            // is mid-transfer before the second one begins.
            while (firstListener.events.size() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            Listener secondListener = new Listener();
            downloader.download(base + "/second.apk", secondFile.getPath(), secondListener);
            // The second download must finish while the first is still held.
            assertTrue(secondListener.finished.await(10, TimeUnit.SECONDS));
            rest.countDown();
            assertTrue(firstListener.finished.await(10, TimeUnit.SECONDS));
            assertArrayEquals(first, Files.readAllBytes(firstFile.toPath()));
            assertArrayEquals(second, Files.readAllBytes(secondFile.toPath()));
        } finally {
            // Counting down again here releases the handler if an assertion failed first; counting
            // down a latch already at zero does nothing.
            rest.countDown();
            server.stop(0);
        }
    }

    /**
     * Records callbacks as strings: "start", each progress number, then "finish".
     */
    private static class Listener implements FileDownloader.DownloadListener {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch finished = new CountDownLatch(1);

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(int progress) {
            events.add(String.valueOf(progress));
        }

        @Override
        public void onFinish() {
            events.add("finish");
            finished.countDown();
        }
    }
}
