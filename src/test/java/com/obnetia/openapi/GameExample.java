package com.obnetia.openapi;

import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;

import org.junit.Test;

/**
 * The example game, started by mvn -q test -Dtest=GameExample: it plays on the stand-ins and prints what the SDK
 * gives it.
 */
public class GameExample extends SdkTestBase {

    @Test
    public void play() throws Exception {
        JyslSDK sdk = JyslSDK.getInstance();
        sdk.applicationOnCreate(activity.getApplication());
        sdk.init(activity, (code, data) -> {
            System.out.println("code " + code + ": " + data);
            codes.add(code);
        });
        sdk.login();
        await(() -> codes.contains(3));
        DcRoleParam role = new DcRoleParam("10001", "hero", 12, "1", "server 1");
        sdk.createRole(role);
        sdk.enterGame(role);
        sdk.roleUpLevel(role);
        DcPayParam gems = new DcPayParam();
        gems.setPrice(6f);
        gems.setProductName("60 gems");
        sdk.pay(gems);
        await(() -> codes.contains(9) || codes.contains(11));
    }
}
