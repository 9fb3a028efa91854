// Stand-in for vivo's union SDK (sign-in, billing): only what the plugin calls.
// Signing in gives a stand-in player at once; paying answers unpaid unless a test sets the answer codes.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    /** payV2's answer: 0 paid, -1 cancelled, -100 unknown; any other code failed (unpaid). Only tests change it. */
    public static int payResultCode = -2;
    /** queryOrderResult's answer: 0 paid, 3 wrong arguments; any other code not paid. Only tests change it. */
    public static int queryResultCode = -2;
    public static VivoAccountCallback accountCallback;
    public static OrderResultEventHandler orderResultEventHandler;

    public static void initSdk(Context context, String appId, boolean debug) {
        Log.i(TAG, "initSdk appId=" + appId + " debug=" + debug);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        accountCallback.onVivoAccountLogin("vivo player", "vivo-open-id-1", UUID.randomUUID().toString());
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        Log.i(TAG, "payV2 " + payInfo);
        callback.onVivoPayResult(payResultCode, new OrderResultInfo(payInfo.get("cpOrderNumber"),
                UUID.randomUUID().toString(), payInfo.get("orderAmount")));
    }

    public static void queryOrderResult(String cpOrderNumber, String transNo, String price, QueryOrderCallback callback) {
        callback.onResult(queryResultCode, new OrderResultInfo(cpOrderNumber, transNo, price));
    }

    public static void registerOrderResultEventHandler(OrderResultEventHandler handler) {
        orderResultEventHandler = handler;
    }

    public static void sendCompleteOrderNotification(OrderResultInfo info) {
        Log.i(TAG, "sendCompleteOrderNotification " + info);
    }

    public static void reportRoleInfo(VivoRoleInfo info) {
        Log.i(TAG, "reportRoleInfo " + info);
    }

    public static String getChannelInfo(Activity activity) {
        return null;
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .show();
    }
}
