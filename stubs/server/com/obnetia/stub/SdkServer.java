// Stand-in for the SDK server at JYSL_HOST (a game's server, which this project cannot have), served by okhttp3's
// MockWebServer in the tests and the example game. It answers login checks, orders and events from what each
// request holds.
package com.obnetia.stub;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses each request body as a form by appending it as the query of the host address. A new
 * cp_openId gets the next uid from 10001, kept for this server's life; orders are numbered order1,
 * order2 upward; with a uid given, a missing or non-numeric price answers 500, and unknown paths
 * 404.
 */
public class SdkServer extends Dispatcher {
    private final int payType;
    private final String[] channels;
    private final Map<String, String> uids = new HashMap<>();
    private int orders;

    /** Orders are answered with payType (1 unless 2 or 3) and, for each channel name, a pay channel. */
    public SdkServer(int payType, String... channels) {
        this.payType = payType == 2 || payType == 3 ? payType : 1;
        this.channels = channels;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            String host = request.getRequestUrl().resolve("/").toString();
            HttpUrl form = HttpUrl.get(host + "?" + request.getBody().clone().readUtf8());
            JSONObject data = new JSONObject();
            switch (request.getRequestUrl().encodedPath()) {
                case "/login":
                    String openId = form.queryParameter("cp_openId");
                    if (!given(form, "cp_openId") || !given(form, "authtoken")) {
                        return reply(1, "token refused", data);
                    }
                    if (!uids.containsKey(openId)) {
                        uids.put(openId, String.valueOf(10001 + uids.size()));
                    }
                    data.put("uid", uids.get(openId));
                    data.put("account", "vivo_" + openId);
                    data.put("token", Long.toHexString(System.nanoTime()));
                    return reply(0, "ok", data);
                case "/order":
                    if (!given(form, "uid") || Float.parseFloat(form.queryParameter("price")) <= 0) {
                        return reply(1, "order refused", data);
                    }
                    String orderId = "order" + (++orders);
                    JSONArray payTypeInfo = new JSONArray();
                    for (String channel : channels) {
                        payTypeInfo.put(new JSONObject().put("name", channel).put("ico", host + "ico/" + channel)
                                .put("pay", host + "pay?channel=" + channel + "&order=" + orderId));
                    }
                    data.put("orderId", orderId);
                    data.put("callback_url", host + "notify");
                    data.put("payType", payType);
                    data.put("pay_type_info", payTypeInfo);
                    return reply(0, "ok", data);
                case "/event":
                    return reply(0, "ok", data);
                default:
                    return new MockResponse().setResponseCode(404);
            }
        } catch (JSONException | RuntimeException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static MockResponse reply(int code, String msg, JSONObject data) throws JSONException {
        return new MockResponse().setBody(new JSONObject().put("code", code).put("msg", msg).put("data", data).toString());
    }

    private static boolean given(HttpUrl form, String name) {
        String value = form.queryParameter(name);
        return value != null && !value.isEmpty();
    }
}
