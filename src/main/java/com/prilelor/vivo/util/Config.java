package com.prilelor.vivo.util;

/**
 * vivo's ids for this game, copied from the settings by ProxyPluginSDK.applicationOnCreate.
 */
public class Config {
    public static String APP_ID = "";
    public static String CP_ID = "";
    public static String APP_KEY = "";
}
