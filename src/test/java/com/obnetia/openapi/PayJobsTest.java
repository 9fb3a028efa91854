package com.obnetia.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.stub.SdkServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayJobsTest extends SdkTestBase {

    /**
     * Every field set here reappears in the payV2 log checked below. productName shows up as both
     * productName and productDesc, extension as extInfo, and the role and server fields under
     * vivo's names.
     */
    private static DcPayParam gem(float price) {
        DcPayParam param = new DcPayParam();
        param.setPrice(price);
        param.setProductName("gem");
        param.setExtension("ext1");
        param.setRoleId("r1");
        param.setRoleName("hero");
        param.setRoleLevel(12);
        param.setServerName("s1");
        return param;
    }

    @Test
    public void paidThroughVivoIsReportedAndCompleted() throws Exception {
        login();
        // 0 makes the vivo stub report the pay as paid, and the SDK then answers with code 9.
        VivoUnionSDK.payResultCode = 0;
        JyslSDK.getInstance().pay(gem(2.35f));
        assertEquals("支付成功", awaitResult(9).getString("msg"));
        String event = awaitRequest("event");
        // awaitRequest drops requests to other paths, and this loop also skips events queued
        // earlier that are not the pay event.
        while (!event.contains("event=vivo_pay")) {
            event = awaitRequest("event");
        }
        // The price 2.35 is sent to the event as game_ver.
        assertTrue(event, event.contains("game_ver=2.35"));
        // order1 is the first order numbered by this test's new SdkServer.
        assertEquals(1, vivoLogs("sendCompleteOrderNotification OrderResultInfo{cpOrderNumber=order1"));
        // orderAmount=235 is the price 2.35 in hundredths. The notify URL is the server's host
        // plus notify, which is why it holds the fixed port 18086.
        assertEquals(1, vivoLogs("payV2 {appId=105000001, balance=, cpOrderNumber=order1, extInfo=ext1, "
                + "notifyUrl=http://localhost:18086/notify, openId=vivo-open-id-1, orderAmount=235, party=, productDesc=gem, "
                + "productName=gem, roleId=r1, roleLevel=12, roleName=hero, serverName=s1, vipLevel=, "
                + "vivoSignature=bff77a26831010b12c7cd0a4f6443bbc}"));
    }

    @Test
    public void vivoAnswersUnpaidCancelledAndUnknownAndARefusedOrderNothing() throws Exception {
        login();
        // With the unpaid code -2 that startGame leaves, this pay ends in code 11.
        JyslSDK.getInstance().pay(gem(6.0f));
        awaitResult(11);

        VivoUnionSDK.payResultCode = -1;
        // Drops the first pay's requests so that awaitRequest below matches this pay's order, not
        // the earlier one.
        drain();
        JyslSDK.getInstance().pay(gem(6.0f));
        awaitRequest("order");
        // A cancelled pay (-1) gives no result, so after settling the codes are unchanged.
        settle();
        assertEquals(Arrays.asList(1, 3, 11), codes);

        // An unknown answer (-100) is followed by the order query, whose answer 0 counts as paid,
        // so code 9 follows.
        VivoUnionSDK.payResultCode = -100;
        VivoUnionSDK.queryResultCode = 0;
        JyslSDK.getInstance().pay(gem(6.0f));
        awaitResult(9);

        drain();
        JyslSDK.getInstance().pay(gem(0f));
        awaitRequest("order");
        settle();
        assertEquals(Arrays.asList(1, 3, 11, 9), codes);
    }

    @Test
    public void payBeforeInitOrLoginDoesNotOrder() throws Exception {
        // With the init flag cleared, pay adds a code 1 at once, with no waiting, and nothing
        // reaches the server.
        PrileLorConfig.getInstance().setIsInit(false);
        JyslSDK.getInstance().pay(gem(6.0f));
        assertEquals(Arrays.asList(1, 1), codes);
        assertNull(server.takeRequest(100, TimeUnit.MILLISECONDS));

        // With no user logged in, the next pay yields code 3 and the server's next request is
        // /login. Settling then shows that no later code, such as an order result, follows.
        JyslSDK.getInstance().pay(gem(6.0f));
        awaitResult(3);
        settle();
        assertEquals(Arrays.asList(1, 1, 3), codes);
        assertEquals("/login", server.takeRequest().getPath());
    }

    @Test
    public void choosingAServerChannelOpensItsPayAddress() throws Exception {
        // payType 2 with two channels makes the SDK show a dialog listing them.
        server.setDispatcher(new SdkServer(2, "alipay", "wechat"));
        login();
        JyslSDK.getInstance().pay(gem(6.0f));
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's view is a layout with two children. The first is the title, the product
        // name and price split by two spaces. The second is the channel list.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("gem  ¥6.0", ((TextView) layout.getChildAt(0)).getText().toString());
        ListView channels = (ListView) layout.getChildAt(1);
        assertEquals("wechat", channels.getAdapter().getItem(1));
        // Clicking position 1 (wechat) starts an ACTION_VIEW intent for that channel's pay
        // address, which the server built from channel and order id, and closes the dialog.
        channels.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost:18086/pay?channel=wechat&order=order1", intent.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyChannelListShowsAToastAndPayType3Nothing() throws Exception {
        // payType 2 with no channels ends in a toast instead of a dialog.
        server.setDispatcher(new SdkServer(2));
        login();
        JyslSDK.getInstance().pay(gem(6.0f));
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("获取支付渠道失败！", ShadowToast.getTextOfLatestToast());

        // payType 3 with a channel shows neither toast nor dialog and adds no result code.
        server.setDispatcher(new SdkServer(3, "alipay"));
        drain();
        JyslSDK.getInstance().pay(gem(6.0f));
        awaitRequest("order");
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList(1, 3), codes);
    }
}
