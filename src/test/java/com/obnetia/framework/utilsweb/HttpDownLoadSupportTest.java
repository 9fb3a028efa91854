/*
 * Tests HttpDownLoadSupport.download against a MockWebServer. Each test queues replies and calls
 * download, which waits on the future completed by the first outcome callback. It then checks the
 * outcome, the saved file and the progress reports. The tests show that only a reply with a
 * Cache-Control max-age is saved, that progress ends at 100, that an unreachable server fails, and
 * that unsuccessful replies are sent again twice.
 */
package com.obnetia.framework.utilsweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpDownLoadSupportTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    /**
     * The listener is called off the test thread, which blocks in outcome.get, so progress uses a
     * thread-safe list.
     */
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    /**
     * complete succeeds only once, so the first outcome reported is the one the test sees.
     */
    private final CompletableFuture<String> outcome = new CompletableFuture<>();
    private File file;

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private String download() throws Exception {
        // The file is kept in a field so that the tests can check it after download returns.
        file = new File(dir.getRoot(), "file.bin");
        HttpDownLoadSupport.get().download(server.url("/file.bin").toString(), dir.getRoot().getPath(), file.getPath(),
                new HttpDownLoadSupport.OnDownloadListener() {
                    public void onDownloadSuccess(Response response) { outcome.complete("success"); }
                    public void onDownloading(int percent) { progress.add(percent); }
                    public void onDownloadFailed() { outcome.complete("failed"); }
                    public void onDownloadingCancel() { outcome.complete("cancel"); }
                    public void onDownloadingNotCache() { outcome.complete("not-cache"); }
                });
        // If no outcome arrives within 10 seconds, get throws TimeoutException and the test fails.
        return outcome.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void downloadSavesTheFileAndReportsProgress() throws Exception {
        // The body is 5000 'x' characters, with max-age set so that download saves it.
        String body = new String(new char[5000]).replace('\0', 'x');
        server.enqueue(new MockResponse().setHeader("Cache-Control", "max-age=60").setBody(body));
        assertEquals("success", download());
        assertEquals(body, new String(Files.readAllBytes(file.toPath())));
        // Only the last progress value is checked, and it has to be 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void responseWithoutMaxAgeIsNotSaved() throws Exception {
        // Without Cache-Control the outcome is not-cache and no file is written.
        server.enqueue(new MockResponse().setBody("data"));
        assertEquals("not-cache", download());
        assertFalse(file.exists());
    }

    @Test
    public void failedRequestReportsFailure() throws Exception {
        // After shutdown nothing listens at the server's address, so the request cannot connect
        // and the outcome is failed.
        server.start();
        server.shutdown();
        assertEquals("failed", download());
    }

    @Test
    public void unsuccessfulResponseIsSentAgainTwiceAtMostThenFails() throws Exception {
        // Three unsuccessful replies come before a good one. With two retries the last 500 is
        // final, so the good reply is never fetched and nothing is saved.
        for (int code : new int[] {500, 503, 500}) {
            server.enqueue(new MockResponse().setResponseCode(code).setHeader("Cache-Control", "max-age=60"));
        }
        server.enqueue(new MockResponse().setHeader("Cache-Control", "max-age=60"));
        assertEquals("failed", download());
        // The count is three: the first send plus two more.
        assertEquals(3, server.getRequestCount());
        assertFalse(file.exists());
    }
}
