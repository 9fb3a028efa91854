/*
 * Holds an OkHttp interceptor that sends a request again when its response is unsuccessful.
 */
package com.obnetia.framework.httputil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求拦截器
 */
public class Intercepter {

    /**
     * Sends the request again while the response is unsuccessful, at most maxRetry more times.
     */
    public static class RetryIntercepter implements Interceptor {
        private final int maxRetry;

        public RetryIntercepter(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            int retryNum = 0;
            // A status outside 200–299 counts as unsuccessful. With maxRetry 2 and replies 500,
            // 503 and 500, the loop sends twice more and returns the last 500, which makes three
            // requests in all.
            while (!response.isSuccessful() && retryNum < maxRetry) {
                retryNum++;
                // Each discarded response is closed before the next proceed so that its body and
                // connection are released.
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    }
}
