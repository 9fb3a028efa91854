/*
 * Tests the account paths of JyslSDK and the vivo plugin under Robolectric. Each test drives the
 * SDK and checks the result codes collected in codes, the forms the server received, VivoUnionSDK
 * log lines counted by vivoLogs, and the state in PrileLorConfig and Config.
 */
package com.obnetia.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcRoleParam;
import com.prilelor.vivo.ProxyPluginSDK;
import com.prilelor.vivo.util.Config;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class AccountJobsTest extends SdkTestBase {

    @Test
    public void startCopiesTheSettingsAndStartsVivo() {
        // The fields that applicationOnCreate should set are cleared first, so the asserts show
        // that this call set them.
        Config.APP_ID = "";
        VivoUnionSDK.orderResultEventHandler = null;
        ShadowLog.clear();
        JyslSDK.getInstance().applicationOnCreate(activity.getApplication());
        // The three vivo ids come from the settings read by PlatformConfig.
        assertEquals(Arrays.asList("105000001", "cp0001", "vivo-app-key"), Arrays.asList(Config.APP_ID, Config.CP_ID, Config.APP_KEY));
        assertEquals(1, vivoLogs("initSdk appId=105000001"));
        assertNotNull(VivoUnionSDK.orderResultEventHandler);
    }

    @Test
    public void initGivesTheGameIds() throws Exception {
        // The init result's data carries the game's ids from the settings under game_id,
        // partner_id, channel_id and game_pkg.
        assertEquals("{\"game_id\":\"1001\",\"partner_id\":\"2001\",\"channel_id\":\"vivo\",\"game_pkg\":\"com.prilelor.game\"}",
                awaitResult(1).toString());
        assertTrue(PrileLorConfig.getInstance().isInit());
        // Init registers vivo's account callback, which later tests call directly.
        assertNotNull(VivoUnionSDK.accountCallback);
    }

    @Test
    public void loginIsCheckedByTheServerAndReported() throws Exception {
        // The stored uid, account and token equal the login reply's data.
        JSONObject login = login();
        assertEquals(Arrays.asList(PrileLorConfig.sUid, PrileLorConfig.sAccount, PrileLorConfig.sToken),
                Arrays.asList(login.getString("uid"), login.getString("account"), login.getString("token")));
        // A vivo_login event reaches the server with ext2=0.
        String event = awaitRequest("event");
        assertTrue(event, event.contains("event=vivo_login") && event.contains("ext2=0"));
    }

    @Test
    public void loginBeforeInitOnlyInitialises() throws Exception {
        // With the init flag cleared, login only runs init again. codes holds just two init
        // results, and no request reaches the server within 100 ms.
        PrileLorConfig.getInstance().setIsInit(false);
        JyslSDK.getInstance().login();
        settle();
        assertEquals(Arrays.asList(1, 1), codes);
        assertNull(server.takeRequest(100, TimeUnit.MILLISECONDS));
    }

    @Test
    public void refusedCheckAndCancelledSignInSignInAgain() throws Exception {
        // The verify call is given an empty authtoken.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("cp_openId", "vivo-open-id-1");
        params.put("authtoken", "");
        ProxyPluginSDK.getInstance().loginVerifyToken(params);
        // The first login form carries the empty authtoken, and the second one does not, which
        // shows that the plugin signed in again before code 3 arrived.
        assertTrue(awaitRequest("login").startsWith("authtoken=&"));
        assertFalse(awaitRequest("login").startsWith("authtoken=&"));
        awaitResult(3);

        // A cancelled vivo sign-in leads to another sign-in and a second code 3.
        VivoUnionSDK.accountCallback.onVivoAccountLoginCancel();
        await(() -> Collections.frequency(codes, 3) == 2);
    }

    @Test
    public void logoutReportsTheLastLoginAndSignsInAgain() throws Exception {
        JSONObject login = login();
        // Logout gives code 7 with the last login's uid and account, and a new sign-in then gives
        // a second code 3.
        JyslSDK.getInstance().logout();
        JSONObject logout = awaitResult(7);
        assertEquals(login.getString("uid"), logout.getString("uid"));
        assertEquals(login.getString("account"), logout.getString("account"));
        await(() -> Collections.frequency(codes, 3) == 2);
    }

    @Test
    public void keptRolesAreReportedWithTheLevelAsText() {
        // Null roles produce no report.
        JyslSDK.getInstance().createRole(null);
        JyslSDK.getInstance().enterGame(null);
        JyslSDK.getInstance().roleUpLevel(null);
        assertEquals(0, vivoLogs("reportRoleInfo"));
        // The same role sent three times gives three reports, each with the level as the text 12.
        DcRoleParam role = new DcRoleParam("r1", "hero", 12, "1", "s1");
        JyslSDK.getInstance().createRole(role);
        JyslSDK.getInstance().enterGame(role);
        JyslSDK.getInstance().roleUpLevel(role);
        assertEquals(3, vivoLogs("reportRoleInfo roleId=r1, roleLevel=12, roleName=hero, serverId=1, serverName=s1"));
    }

    @Test
    public void unfinishedOrderIsCompletedOnlyWhenPaid() throws Exception {
        // With the default query result the order is not completed.
        VivoUnionSDK.orderResultEventHandler.process(new OrderResultInfo("order7", "trans7", "600"));
        assertEquals(0, vivoLogs("sendCompleteOrderNotification"));
        // After queryResultCode is set to 0, one complete notice goes out, and the game receives
        // nothing beyond its first init result.
        VivoUnionSDK.queryResultCode = 0;
        VivoUnionSDK.orderResultEventHandler.process(new OrderResultInfo("order7", "trans7", "600"));
        assertEquals(1, vivoLogs("sendCompleteOrderNotification OrderResultInfo{cpOrderNumber=order7"));
        settle();
        assertEquals(Collections.singletonList(1), codes);
    }

    @Test
    public void exitDialogFinishesOnlyWhenConfirmed() {
        // onBackPressed returns true and shows an exit dialog; the negative button leaves the
        // activity running.
        assertTrue(JyslSDK.getInstance().onBackPressed());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idleMainLooper runs the posted click work before each check.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        JyslSDK.getInstance().onBackPressed();
        // Only the positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
