/*
 * Downloads a URL into a local file through one OkHttp client that has a retry interceptor and
 * 30-second connect and read timeouts. download enqueues the request, so the listener is called
 * back on OkHttp's dispatcher threads rather than on the caller's thread. A response whose
 * Cache-Control has no max-age, or max-age 0, is closed and reported through onDownloadingNotCache
 * without writing anything. Any other response body is streamed in 2048-byte chunks to savePath,
 * with a progress call after each chunk, and ends in a success or failure callback.
 */
package com.obnetia.framework.utilsweb;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.obnetia.framework.httputil.Intercepter.RetryIntercepter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * 网络下载工具类
 */

public class HttpDownLoadSupport {
    /**
     * Created lazily by get(), which is synchronized so that concurrent first calls still build
     * only one instance; the constructor is public, so an instance made directly builds its own
     * separate client.
     */
    private static HttpDownLoadSupport downloadUtil;
    private final OkHttpClient okHttpClient;
    public static synchronized HttpDownLoadSupport get() {
        if (downloadUtil == null) {
            downloadUtil = new HttpDownLoadSupport();
        }
        return downloadUtil;
    }

    /**
     * 构造
     */
    public HttpDownLoadSupport() {
        // Both timeouts apply to each connect attempt and to each individual read, not to the
        // whole transfer, so a slow but steady download is not cut off at 30 seconds.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new RetryIntercepter(2))
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Hands out the same client, so callers share its interceptor, timeouts and connection pool
     * instead of building their own.
     */
    public OkHttpClient getOkHttpClient(){
        return okHttpClient;
    }

    /**
     * @param url      下载连接
     * @param savePath 下载文件的保存路径
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final String savePath, final OnDownloadListener listener) {
        // The listener must be non-null: every outcome, including a transport failure before any
        // response, is reported to it from a background thread.
        Request request = new Request.Builder().url(url).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 下载失败
                    listener.onDownloadFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;

                    try {
                       // maxAgeSeconds is -1 when the header carries no max-age, so both the
                       // missing case and max-age=0 are abandoned here before any body bytes are
                       // read; an exception anywhere in this check is only printed, and the code
                       // then goes on to the download as if the response were cacheable.
                       int maxAgeSeconds = response.cacheControl().maxAgeSeconds();
                       if (maxAgeSeconds == -1 || maxAgeSeconds == 0) {
                           response.body().source().close();
                           response.body().charStream().close();
                           response.body().close();
                           response.close();
                           listener.onDownloadingNotCache();
                           return;
                       }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        is = response.body().byteStream();
                        // The stream is taken before the status check so the finally block can
                        // still close it when a non-2xx status throws; that IOException lands in
                        // the catch below as onDownloadFailed.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        long total = response.body().contentLength();
                        File file = new File(savePath);
                        // An existing file at savePath is truncated and overwritten, not appended
                        // to.
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Percent of bytes received so far: 1024 of 4096 gives 25; 0 while the length is unknown.
                            int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                            // 下载中
                            listener.onDownloading(progress);
                        }
                        // onDownloadSuccess receives the Response itself, but its body has already
                        // been consumed by the loop, so only the status and headers are still
                        // useful to the listener.
                        fos.flush();
                        // 下载完成
                        listener.onDownloadSuccess(response);
                    } catch (Exception e) {
                        // Any exception is turned into onDownloadFailed, whether it comes from the
                        // status check, opening or writing the file, or a listener callback
                        // throwing, even onDownloadSuccess. A partly written file stays on disk.
                        listener.onDownloadFailed();
                    } finally {
                        // Close failures are swallowed so that the file stream is still closed
                        // after the input stream fails to close.
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
    }

    /**
     * @param savePath 如果savePath不存在，就先创建文件夹
     */
    private String isExistDir(String savePath) throws IOException {
        // mkdirs returns false both when the path already exists and when creation fails; only
        // then is createNewFile tried, and it does nothing if the path already exists. The
        // absolute path is returned either way.
        File file = new File(savePath);
        // 创建目录失败时，创建文件
        if(!file.mkdirs())
            file.createNewFile();
        return file.getAbsolutePath();
    }

    /**
     * @param url
     * @return 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        // Takes everything after the last '/': "a/b.apk" gives "b.apk". A URL with no '/' makes
        // lastIndexOf return -1, so the whole string is returned, and a URL ending in '/' gives an
        // empty name.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * download reports through onDownloading, onDownloadSuccess, onDownloadFailed and
     * onDownloadingNotCache, all called on OkHttp's background threads.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(Response response);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();

        /**
         * 下载取消
         */
        void onDownloadingCancel();

        /**
         * 响应不可缓存
         */
        void onDownloadingNotCache();
    }
}
