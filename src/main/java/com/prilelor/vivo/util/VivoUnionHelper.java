/*
 * Passes each plugin call straight through to the static methods of vivo's union SDK, adding
 * Config.APP_ID on init; it keeps no state of its own.
 */
package com.prilelor.vivo.util;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.open.OrderResultEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * The plugin's calls into vivo's union SDK.
 */
public class VivoUnionHelper {

    /**
     * Config.APP_ID is read at call time, so it has to be filled first. After applicationOnCreate
     * the start test expects initSdk appId=105000001.
     */
    public static void initSdk(Context context, boolean debug) {
        VivoUnionSDK.initSdk(context, Config.APP_ID, debug);
    }

    public static void login(Activity activity) {
        VivoUnionSDK.login(activity);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        VivoUnionSDK.payV2(activity, payInfo, callback);
    }

    /**
     * The price travels as text, such as the "600" in the tests' order result.
     */
    public static void queryOrderResult(String cpOrderNumber, String transNo, String price, QueryOrderCallback callback) {
        VivoUnionSDK.queryOrderResult(cpOrderNumber, transNo, price, callback);
    }

    /**
     * The tests show that the plugin sends this only after a query reports the order as paid.
     */
    public static void sendCompleteOrderNotification(OrderResultInfo info) {
        VivoUnionSDK.sendCompleteOrderNotification(info);
    }

    /**
     * The start test expects applicationOnCreate to register a handler, through which vivo's
     * unfinished orders reach the plugin.
     */
    public static void registerOrderResultEventHandler(OrderResultEventHandler handler) {
        VivoUnionSDK.registerOrderResultEventHandler(handler);
    }
}
