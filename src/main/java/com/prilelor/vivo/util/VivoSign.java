/*
 * Builds vivo's pay info from an order and signs it. createPayInfo collects the order, the role,
 * Config.APP_ID and openId in a sorted map. getVivoSign then hashes the map's non-empty values
 * together with the MD5 of Config.APP_KEY, and the signature joins the same map handed to
 * VivoPayInfo. Config has to be filled before a pay, because both ids are read at call time.
 */
package com.prilelor.vivo.util;

import com.vivo.unionsdk.open.VivoPayInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Builds vivo's pay info and signs it.
 */
public class VivoSign {

    public static VivoPayInfo createPayInfo(String openId, OrderBean order) {
        RoleInfoBean role = order.role;
        // Sorting by key gives the signed text a fixed order whatever the insertion order.
        SortedMap<String, String> params = new TreeMap<>();
        params.put("appId", Config.APP_ID);
        params.put("cpOrderNumber", order.cpOrderNumber);
        params.put("extInfo", order.extInfo);
        params.put("notifyUrl", order.notifyUrl);
        params.put("orderAmount", order.orderAmount);
        params.put("productName", order.productName);
        params.put("productDesc", order.productDesc);
        params.put("balance", role.balance);
        params.put("vipLevel", role.vipLevel);
        params.put("roleLevel", role.roleLevel);
        params.put("party", role.party);
        params.put("roleId", role.roleId);
        params.put("roleName", role.roleName);
        params.put("serverName", role.serverName);
        params.put("openId", openId);
        // The signature is computed before vivoSignature is added, so it is never part of its own
        // text.
        params.put("vivoSignature", getVivoSign(params));
        return new VivoPayInfo(params);
    }

    /**
     * The non-empty params sorted by name as name=value joined with &amp;, then &amp; and the MD5 of
     * APP_KEY; the signature is the MD5 of that, in lowercase hex.
     */
    private static String getVivoSign(SortedMap<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null and empty values stay out of the signed text but remain in the map sent to
            // vivo; for example, an extInfo of "" adds nothing.
            if (param.getValue() != null && !param.getValue().isEmpty()) {
                text.append(param.getKey()).append('=').append(param.getValue()).append('&');
            }
        }
        // The text ends with '&' followed by the 32 hex characters of md5(APP_KEY); with only
        // appId=1 and openId=o it would be "appId=1&openId=o&" plus that hash.
        text.append(md5(Config.APP_KEY));
        return md5(text.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as unsigned, and %032x pads with leading zeros, so
            // the result is always 32 lowercase hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
