/*
 * Creates an order at the SDK server before the channel's pay: payOrderId turns a purchase into a
 * form, posts it to the order path and passes the reply data to cb on the main thread.
 */
package com.prilelor.vivo.plugin;

import android.app.Activity;

import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.util.DcHttpUtil;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Orders at the SDK server before the channel's pay.
 */
public class ProxyPayPlugin {

    /**
     * The reply's data holds orderId, accessKey, payType, callback_url and pay_type_info.
     */
    public static void payOrderId(Activity activity, String uid, DcPayParam param, DcHttpUtil.SuccessCallback cb) {
        // TreeMap sends the fields in key order: extension, price, product_desc, product_name,
        // role_id, role_level, role_name, server_name, uid.
        SortedMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        // The price is sent in yuan as float text, so 6f becomes "6.0".
        params.put("price", String.valueOf(param.getPrice()));
        params.put("product_name", param.getProductName());
        params.put("product_desc", param.getProductDesc());
        params.put("extension", param.getExtension());
        params.put("role_id", param.getRoleId());
        params.put("role_name", param.getRoleName());
        params.put("role_level", String.valueOf(param.getRoleLevel()));
        params.put("server_name", param.getServerName());
        DcHttpUtil.post("order", params, cb);
    }
}
