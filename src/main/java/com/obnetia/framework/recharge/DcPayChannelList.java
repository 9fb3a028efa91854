/*
 * Keeps the server's pay channels in a static field that DcRechargeSelectActivity reads when its
 * dialog is built.
 */
package com.obnetia.framework.recharge;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's pay channels, kept for DcRechargeSelectActivity.
 */
public class DcPayChannelList {
    static List<DcPayChannelInfo> serverPayList = new ArrayList<>();

    /**
     * The field takes the given list itself, not a copy, so later changes to that list show in
     * dialogs built afterwards.
     */
    public static void setServerPayList(List<DcPayChannelInfo> list, Activity activity) {
        serverPayList = list;
    }
}
