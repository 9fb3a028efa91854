/*
 * Serves as the game's entry point: a lazily created singleton that forwards each call to
 * ProxyPluginSDK. It keeps the activity and result callback that the plugin reads back. init
 * stores both, so it comes before login and pay. The role calls first store their role in
 * PrileLorConfig, where the plugin reads it.
 */
package com.obnetia.openapi;

import android.app.Activity;
import android.content.Context;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;
import com.prilelor.vivo.ProxyPluginSDK;

import org.json.JSONObject;

/**
 * What a game calls. Results reach the game through its ResultCallback: 1 init, 3 login, 7 logout,
 * 9 paid, 11 pay failed.
 */
public class JyslSDK {

    /**
     * For code 3, data is the login server's data object holding uid, account and token.
     */
    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }

    private static JyslSDK instance;
    private Activity mActivity;
    private ResultCallback mResultCallback;

    private JyslSDK() {
    }

    public static JyslSDK getInstance() {
        if (instance == null) {
            instance = new JyslSDK();
        }
        return instance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ResultCallback getResultCallback() {
        return mResultCallback;
    }

    /**
     * Called from the game's Application.onCreate.
     */
    public void applicationOnCreate(Context context) {
        ProxyPluginSDK.getInstance().applicationOnCreate(context);
    }

    public void init(Activity activity, ResultCallback callback) {
        // The plugin and authLogin read these through the getters at the time of each result, so a
        // later init redirects every later result.
        mActivity = activity;
        mResultCallback = callback;
        ProxyPluginSDK.getInstance().initChannelSDK();
    }

    public void login() {
        ProxyPluginSDK.getInstance().login();
    }

    public void logout() {
        ProxyPluginSDK.getInstance().logout();
    }

    public void pay(DcPayParam param) {
        ProxyPluginSDK.getInstance().localpay(param);
    }

    public void enterGame(DcRoleParam role) {
        // The role is stored before the plugin call so the plugin can read it. A null role is
        // stored as well, and the tests show that nothing is reported then.
        PrileLorConfig.onEnterRoleInfo = role;
        ProxyPluginSDK.getInstance().enterGame();
    }

    public void createRole(DcRoleParam role) {
        PrileLorConfig.onCreateRoleInfo = role;
        ProxyPluginSDK.getInstance().createRole();
    }

    public void roleUpLevel(DcRoleParam role) {
        PrileLorConfig.onLevelUpRoleInfo = role;
        ProxyPluginSDK.getInstance().roleUpLevel();
    }

    /**
     * The plugin's answer is returned as it is. The tests see true while the plugin shows its exit
     * dialog.
     */
    public boolean onBackPressed() {
        return ProxyPluginSDK.getInstance().onBackPressed();
    }

    public void onDestroy() {
        ProxyPluginSDK.getInstance().onDestroy();
    }
}
