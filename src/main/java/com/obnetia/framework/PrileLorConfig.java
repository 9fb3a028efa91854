package com.obnetia.framework;

import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.framework.util.PlatformConfig;

/**
 * The SDK's state: the game's ids from the settings, the verified login and the roles that the game reported.
 */
public class PrileLorConfig {
    public static String JYSL_GAMEID = PlatformConfig.getInstance().getData("JYSL_GAMEID", "");
    public static String JYSL_PARTNERID = PlatformConfig.getInstance().getData("JYSL_PARTNERID", "");
    public static String JYSL_CHANNEL_ID = PlatformConfig.getInstance().getData("JYSL_CHANNEL_ID", "");

    // Set by DcHttpUtil.authLogin; sUid stays null until a login is verified.
    public static String sUid;
    public static String sAccount;
    public static String sToken;

    public static DcRoleParam onEnterRoleInfo;
    public static DcRoleParam onCreateRoleInfo;
    public static DcRoleParam onLevelUpRoleInfo;

    private static PrileLorConfig instance;
    private boolean isInit;
    private boolean isLogin;

    public static PrileLorConfig getInstance() {
        if (instance == null) {
            instance = new PrileLorConfig();
        }
        return instance;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
