/*
 * Posts form-encoded requests to the SDK server and hands the result to a callback on the main
 * thread. post builds the form from sorted params, sends it through HttpDownLoadSupport's OkHttp
 * client and judges the JSON code field. authLogin wraps post for the login path and stores the
 * account in PrileLorConfig before it tells the game.
 */
package com.obnetia.framework.util;

import android.os.Handler;
import android.os.Looper;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.utilsweb.HttpDownLoadSupport;
import com.obnetia.openapi.JyslSDK;

import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the SDK server at JYSL_HOST. Replies are {"code":0,"msg":"…","data":{…}}; code 0 gives
 * onSuccess(data), anything else onFaile. Both are called on the main thread.
 */
public class DcHttpUtil {

    /**
     * post runs these methods on the main thread, with the reply's data object or a message.
     */
    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String msg);
    }

    public static void post(String path, SortedMap<String, String> params, final SuccessCallback cb) {
        FormBody.Builder form = new FormBody.Builder();
        // SortedMap iteration puts the fields in key order, which is why the tests see the login
        // form start with authtoken=.
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        // The host is read from the settings on every call, and the path follows a slash, as in
        // the host plus "/order".
        String url = PlatformConfig.getInstance().getData("JYSL_HOST", "") + "/" + path;
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // OkHttp calls back on its own thread, so each outcome is posted through this handler and
        // game and UI code run on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        HttpDownLoadSupport.get().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // On a network failure the exception's message goes to onFaile, and that message
                // may be null.
                mainHandler.post(() -> cb.onFaile(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp thread, because reading blocks, and only the text
                // crosses to the main thread. Success is judged by the JSON code, not the HTTP
                // status.
                final String body = response.body().string();
                response.close();
                mainHandler.post(() -> {
                    try {
                        JSONObject reply = new JSONObject(body);
                        // optInt defaults to -1, so a reply without code fails; for example
                        // {"msg":"bad"} gives onFaile("bad").
                        if (reply.optInt("code", -1) != 0) {
                            cb.onFaile(reply.optString("msg"));
                            return;
                        }
                        JSONObject data = reply.optJSONObject("data");
                        // A success reply without a data object gives an empty JSONObject, so
                        // onSuccess never receives null.
                        cb.onSuccess(data == null ? new JSONObject() : data);
                    } catch (JSONException e) {
                        // A body that is not JSON reaches onFaile with the parser's message.
                        cb.onFaile(e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Checks a channel login with the server; on success keeps the account and tells the game (code 3).
     */
    public static void authLogin(SortedMap<String, String> params, final SuccessCallback cb) {
        // The account is stored and the game gets code 3 before cb runs, so cb can already read
        // PrileLorConfig.sUid. optString gives "" for any field the reply lacks.
        post("login", params, new SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                PrileLorConfig.sUid = data.optString("uid");
                PrileLorConfig.sAccount = data.optString("account");
                PrileLorConfig.sToken = data.optString("token");
                JyslSDK.getInstance().getResultCallback().onResult(3, data);
                cb.onSuccess(data);
            }

            @Override
            public void onFaile(String msg) {
                cb.onFaile(msg);
            }
        });
    }
}
