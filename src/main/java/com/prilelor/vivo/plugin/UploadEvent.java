/*
 * Reports plugin events to the SDK server's event path; the outcome is only logged.
 */
package com.prilelor.vivo.plugin;

import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;

import java.util.SortedMap;

import org.json.JSONObject;

/**
 * Events that the plugin reports to the SDK server.
 */
public class UploadEvent {
    /**
     * These are the values for the event field; the login test expects event=vivo_login in the
     * form.
     */
    public static final String VIVO_LOGIN_EVENT = "vivo_login";
    public static final String VIVO_PAY_EVENT = "vivo_pay";

    /**
     * event and type are put into the caller's own map, which changes it and overwrites any keys
     * of those names. The caller gets nothing back.
     */
    public static void sendEventParam(String event, String type, SortedMap<String, String> params) {
        params.put("event", event);
        params.put("type", type);
        DcHttpUtil.post("event", params, new DcHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                DcLogUtil.d("event " + event + " sent");
            }

            @Override
            public void onFaile(String msg) {
                DcLogUtil.e("event " + event + " failed: " + msg);
            }
        });
    }
}
