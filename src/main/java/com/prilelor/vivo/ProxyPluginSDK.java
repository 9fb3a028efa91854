/*
 * Connects the host game SDK (JyslSDK) to the vivo union SDK. It initializes vivo from
 * PlatformConfig values, runs the vivo login and checks the token with the game server, reports
 * role data, and drives payment from a server pre-order through the vivo pay screen. A single
 * lazily created instance holds the activity, the verified uid and account, the vivo openId and
 * the last pay parameters, and the account and pay callbacks read these later. Results go back to
 * the host through JyslSDK's result callback with numeric codes: 1 after init, 7 on logout, 9 on a
 * completed payment and 11 on a failed payment.
 */
package com.prilelor.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.framework.recharge.DcPayChannelInfo;
import com.obnetia.framework.recharge.DcPayChannelList;
import com.obnetia.framework.recharge.DcRechargeSelectActivity;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.StringUtil;
import com.obnetia.framework.util.ToastUtil;
import com.obnetia.openapi.JyslSDK;
import com.prilelor.vivo.plugin.ProxyPayPlugin;
import com.prilelor.vivo.plugin.UploadEvent;
import com.prilelor.vivo.util.Config;
import com.prilelor.vivo.util.OrderBean;
import com.prilelor.vivo.util.RoleInfoBean;
import com.prilelor.vivo.util.VivoSign;
import com.prilelor.vivo.util.VivoUnionHelper;
import com.vivo.unionsdk.open.OrderResultEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPluginSDK {

    /**
     * Created on the first getInstance call; every callback below reads and writes this one
     * instance's fields.
     */
    private static ProxyPluginSDK instance;
    private Activity mActivity;
	private String TAG = "vivo";
    //默认值
    private String mUid = "", mAccount = "";
    /**
     * mAppId, mCpId and mAppKey are filled by applicationOnCreate; mOpenId is the vivo uid from
     * the account callback and is passed to VivoSign when pay info is built.
     */
    private String mAppId = "", mCpId = "", mAppKey = "", mOpenId = "";

	private ProxyPluginSDK() {
    }

    public static ProxyPluginSDK getInstance() {
        if (instance == null) {
            instance = new ProxyPluginSDK();
        }
        return instance;
    }

    /**
     * Reset to empty before each pre-order response is read, so one order's accessKey never
     * carries over to the next order.
     */
    private String mVivoSignature = "";
    public void init() {

    }

	/**
	 * Captures the activity that localpay and onBackPressed depend on, and sets the init flag
	 * first so later login calls go straight to the vivo login. It then reports code 1 with the
	 * game ids to the host and registers the vivo account callback.
	 */
	public void initChannelSDK() {
        DcLogUtil.d(TAG, "初始化开始");
        mActivity = JyslSDK.getInstance().getActivity();
        PrileLorConfig.getInstance().setIsInit(true);

        JSONObject initInfo = new JSONObject();
        try {
            initInfo.put("game_id", PrileLorConfig.JYSL_GAMEID);
            initInfo.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
            initInfo.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
            initInfo.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
            // If a JSONException occurs while filling initInfo, the host report is skipped, but
            // the account callback below is still registered.
            JyslSDK.getInstance().getResultCallback().onResult(1,initInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //设置回调
        VivoUnionSDK.registerAccountCallback(JyslSDK.getInstance().getActivity(), mAccountCallback);
	}

    /**
     * When not yet initialized, this call only initializes and does not open the vivo login; a
     * second login call is needed for that.
     */
    public void login() {
        DcLogUtil.e(TAG, "login start");
        if (!PrileLorConfig.getInstance().isInit()) {
            initChannelSDK();
        } else {
            VivoUnionHelper.login(JyslSDK.getInstance().getActivity());
        }
    }

    /**
     * A vivo login goes on to server verification, a vivo logout runs the same path as logout(),
     * and a cancelled login reopens the login at once, so the player cannot leave the login
     * screen.
     */
    private VivoAccountCallback mAccountCallback = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(String userName, String uid, String authToken) {
            //uid是用户openId  cp可以用来验证登录
            mOpenId = uid;

            // TreeMap keeps the keys in sorted order, authtoken before cp_openId.
            SortedMap<String, String> params = new TreeMap<>();
            params.put("cp_openId", mOpenId);
            params.put("authtoken", authToken);

            loginVerifyToken(params);
        }

        @Override
        public void onVivoAccountLogout(int retCode) {
            logout();
        }

        @Override
        public void onVivoAccountLoginCancel() {
            login();
        }
    };

    /**
     * Verifies the vivo token with the server. Only on success are the uid and account copied from
     * PrileLorConfig; logout later reports these copies.
     */
    public void loginVerifyToken(SortedMap<String, String> params){
        DcHttpUtil.authLogin(params, new DcHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                DcLogUtil.e(TAG, "loginVerifyToken=>onSuccess data: " + data);
                // The uid and account are read from PrileLorConfig statics, not from data, so
                // whatever those statics hold when the callback runs is what logout will later
                // report.
                mUid = PrileLorConfig.sUid;
                mAccount = PrileLorConfig.sAccount;

                PrileLorConfig.getInstance().setIsLogin(true);
                String channelInfo = VivoUnionSDK.getChannelInfo(mActivity);
                SortedMap<String, String> params = new TreeMap<>();
                // Channel info goes out as ext2, with "0" when the vivo SDK returns null; the same
                // rule is used in the pay events.
                params.put("ext2", channelInfo == null ? "0" : channelInfo);
                UploadEvent.sendEventParam(UploadEvent.VIVO_LOGIN_EVENT, "event", params);
            }

            @Override
            public void onFaile(String msg) {
                DcLogUtil.e(TAG, "loginVerifyToken=>onFaile msg: "+msg);
                // Game_Type defaults to "h5" when missing. Only h5 games loop back into login
                // after a failed check; other game types get no retry and no host callback.
                String Game_Type = PlatformConfig.getInstance().getData("Game_Type", "h5");
                if(Game_Type.equals("h5")){
                    login();
                }
            }
        });
    }

    /**
     * Reports code 7 with the cached mUid and mAccount, which are left unchanged afterwards, as is
     * the PrileLorConfig login flag. For h5 games the login opens again right away.
     */
    public void logout() {
        //清除登录状态
        DcLogUtil.d(TAG, "logout start");
        JSONObject js = new JSONObject();
        try {
            js.put("uid", mUid);
            js.put("account", mAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JyslSDK.getInstance().getResultCallback().onResult(7, js);

        String Game_Type = PlatformConfig.getInstance().getData("Game_Type", "h5");
        if(Game_Type.equals("h5")){
            login();
        }
    }

    /**
     * Each guard ends the call without paying: an uninitialized SDK is initialized, and a missing
     * uid or token starts a login, so the caller must call localpay again afterwards. With no
     * activity captured, nothing happens and the host gets no result.
     */
    public void localpay(final DcPayParam param) {
        DcLogUtil.d(TAG, "pay start=>get order");
        if (!PrileLorConfig.getInstance().isInit()) {
            initChannelSDK();
            return;
        }

        if ((PrileLorConfig.sUid == null) || TextUtils.isEmpty(PrileLorConfig.sToken)) {
            login();
            return;
        }

        if (mActivity != null) {
            DcLogUtil.d("start getOrderId");
            // The server pre-order response decides the payment path. onFaile is empty, so when
            // the pre-order fails the host receives no result at all.
            ProxyPayPlugin.payOrderId(mActivity, PrileLorConfig.sUid, param, new DcHttpUtil.SuccessCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    //预下单成功,请求支付的方法
                    try {
                        // A response without orderId leaves an empty order ID on param, and that
                        // empty value is passed on to the vivo order.
                        String orderid = "";
                        if(data.has("orderId")){
                            orderid = data.getString("orderId");
                        }
                        param.setOrderID(orderid);
                        // getProductDesc must not return null; an empty description is replaced
                        // with the product name.
                        if(param.getProductDesc().equals("")){
                            param.setProductDesc(param.getProductName());
                        }

                        mVivoSignature = "";
                        if(data.has("accessKey")){
                            mVivoSignature = data.getString("accessKey");
                        }

                        // mParam is the same object as param, not a copy, so the notify URL set
                        // further down is visible through it; the pay callback reads the price
                        // from it.
                        mParam = param;//保存一份原始数据

                        // payType defaults to 1 when absent. Values 1 and any unknown value pay
                        // through the vivo SDK, 2 shows the channel-selection dialog, and 3 does
                        // nothing.
                        int payType = 1;
                        if(data.has("payType")){
                            payType = data.getInt("payType");
                        }
                        DcLogUtil.d("vivo payType = " + payType);

                        String callback_url = "";
                        if(data != null){
                            if(data.has("callback_url")){
                                callback_url = data.getString("callback_url");
                            }
                            DcLogUtil.d("vivo get orderId => get callback_url success!!!");
                        }else {
                            DcLogUtil.e("vivo get orderId => pay_data is null!!!");
                        }
                        // callback_url becomes the notify URL in the vivo order, and is empty when
                        // the response has none.
                        param.setPayNotifyUrl(callback_url);


                        switch (payType) {
                            case 1:
                                SdkPay(param);
                                break;
                            case 2:
                                //显示支付充值界面
                                DcLogUtil.d(data.toString());
                                JSONArray PayChannels = new JSONArray();
                                ArrayList<DcPayChannelInfo> payList = new ArrayList<>();
                                try {
                                    if(data.has("pay_type_info")){
                                        PayChannels = data.getJSONArray("pay_type_info");
                                    }
                                    // An absent or empty pay_type_info shows a toast and leaves
                                    // the switch without showing a dialog.
                                    if (PayChannels.length() == 0) {
                                        ToastUtil.showToast(mActivity, "获取支付渠道失败！");
                                        break;
                                    }
                                    // Each entry needs the string fields name, ico and pay. A
                                    // missing key throws JSONException, which is logged and
                                    // abandons the dialog before the server list is stored.
                                    for (int i = 0; i < PayChannels.length(); i++) {
                                        JSONObject jsonObject = PayChannels.getJSONObject(i);
                                        DcPayChannelInfo tempdata = new DcPayChannelInfo();
                                        tempdata.name = jsonObject.getString("name");
                                        tempdata.ico = jsonObject.getString("ico");
                                        tempdata.pay = jsonObject.getString("pay");
                                        payList.add(i, tempdata);
                                    }
                                    DcPayChannelList.setServerPayList(payList, mActivity);
                                    DcRechargeSelectActivity rechargeDlg = new DcRechargeSelectActivity(mActivity);
                                    // The pay parameters reach the dialog through a static setter
                                    // called before show, not through the instance just created.
                                    DcRechargeSelectActivity.setDcPayParam(param);
                                    rechargeDlg.show();
                                } catch (JSONException e) {
                                    DcLogUtil.d("PayChannels is null");
                                    e.printStackTrace();
                                    break;
                                }
                                break;
                            case 3:
                                break;
                            default:
                                SdkPay(param);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFaile(String msg) {}
            });

        }
    }

    private DcPayParam mParam;
    /**
     * Signs the order with the mOpenId from the latest vivo login; the outcome arrives later in
     * mVivoPayCallback.
     */
    public void SdkPay(DcPayParam param) {
        DcLogUtil.d(TAG, "sdk pay=>DcPayParam: " + param.toString());

        VivoPayInfo vivoPayInfo = VivoSign.createPayInfo(mOpenId, getOrderBean(param));

        //调用payV2()方法
        VivoUnionHelper.payV2(JyslSDK.getInstance().getActivity(), vivoPayInfo, mVivoPayCallback);
    }

    public OrderBean getOrderBean(DcPayParam param) {
        //支付金额，单位：分
        int amount = Math.round(param.getPrice() * 100);
        String cpOrderNumber = param.getOrderID();
        String extInfo = param.getExtension();
        String notifyUrl = param.getPayNotifyUrl();
        String orderAmount = String.valueOf(amount);
        String productName = param.getProductName();
        String productDesc = param.getProductDesc();

        RoleInfoBean roleInfoBean = getRoleInfoBean(param);
        return new OrderBean(cpOrderNumber,
                extInfo,
                notifyUrl,
                orderAmount,
                productName,
                productDesc,
                roleInfoBean);
    }

    /**
     * The coin balance, vip level and party are sent as empty strings; only the level, role id,
     * role name and server name come from param.
     */
    public RoleInfoBean getRoleInfoBean(DcPayParam param) {
        //玩家游戏币余额
        String roleAmount = "";
        String roleGrade = String.valueOf(param.getRoleLevel());
        String roleId = param.getRoleId();
        String roleName = param.getRoleName();
        //玩家vip等级
        String vipLevel = "";
        //玩家所属阵营
        String party = "";
        String serverName = param.getServerName();
        return new RoleInfoBean(roleAmount,
                vipLevel,
                roleGrade,
                party,
                roleId,
                roleName,
                serverName);
    }

    /**
     * Code 0 means paid, -1 means cancelled (logged only, with no host result), and -100 means an
     * unknown state, which triggers an order query; any other code reports failure with code 11.
     */
    private VivoPayCallback mVivoPayCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
            DcLogUtil.d(TAG, "pay result=>code: "+  code+", orderinfo: "+  orderResultInfo.toString());

            if (code == 0) {
                DcLogUtil.d(TAG, "用户支付成功");
                String channelInfo = VivoUnionSDK.getChannelInfo(mActivity);
                SortedMap<String, String> params = new TreeMap<>();
                params.put("ext2", channelInfo == null ? "0" : channelInfo);
                // The price goes out in the game_ver field and is read from mParam, which must
                // have been set by localpay before this callback fires.
                params.put("game_ver", "" + mParam.getPrice());
                UploadEvent.sendEventParam(UploadEvent.VIVO_PAY_EVENT, "event", params);

                JyslSDK.getInstance().getResultCallback().onResult(9, StringUtil.toJSON("{msg:'支付成功'}"));
                // The order is confirmed to vivo only after the event is sent and the host has
                // been told of the payment.
                VivoUnionHelper.sendCompleteOrderNotification(orderResultInfo);
            } else if (code == -1) {
                DcLogUtil.e(TAG, "用户支付取消");
            } else if (code == -100) {
                DcLogUtil.e(TAG, "未知状态，请查询订单");
                //支付未完成时，查询一下订单状态
                VivoUnionHelper.queryOrderResult(orderResultInfo.getCpOrderNumber(),
                        orderResultInfo.getTransNo(),
                        orderResultInfo.getProductPrice(),
                        new QueryOrderCallback() {
                            @Override
                            public void onResult(int code, final OrderResultInfo orderResultInfo) {
                                // Code 0 repeats the direct success path, with the event, host
                                // code 9 and the order confirmation. Code 3 is a parameter error
                                // that is only logged, and other codes leave the host with no
                                // result.
                                switch (code) {
                                    case 0:
                                        String channelInfo = VivoUnionSDK.getChannelInfo(mActivity);
                                        SortedMap<String, String> params = new TreeMap<>();
                                        params.put("ext2", channelInfo == null ? "0" : channelInfo);
                                        params.put("game_ver", "" + mParam.getPrice());
                                        UploadEvent.sendEventParam(UploadEvent.VIVO_PAY_EVENT, "event", params);

                                        JyslSDK.getInstance().getResultCallback().onResult(9, StringUtil.toJSON("{msg:'支付成功'}"));
                                        VivoUnionHelper.sendCompleteOrderNotification(orderResultInfo);
                                        break;
                                    case 3:
                                        DcLogUtil.e(TAG, "查询接口传参错误");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            } else {
                DcLogUtil.d(TAG, "支付失败");
                JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
            }
        }
    };

	public void onResume() {

	}

	public void onPause() {

	}

    /**
     * Ends the whole process instead of releasing anything, so no code after a destroy call runs.
     */
    public void onDestroy() {
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * The level is turned into a string; create, enter and level-up reports all go through this
     * same conversion.
     */
    private void upData(DcRoleParam param){
        VivoRoleInfo vivoRoleInfo = new VivoRoleInfo(
                param.getRoleId(),
                param.getRoleLevel()+"",
                param.getRoleName(),
                param.getServerId(),
                param.getServerName());
        VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
    }
    /**
     * Nothing is reported when the host has not stored onEnterRoleInfo in PrileLorConfig.
     */
    public void enterGame() {
        DcLogUtil.d(TAG, "enterGame 上报");
        DcRoleParam param = PrileLorConfig.onEnterRoleInfo;
        if(param != null){
            upData(param);
        }
    }

	public void onStart() {

	}

	public void onNewIntent(Intent intent) {
		
	}

	public void onStop() {
		
	}

	public void onRestart() {
		
	}

	/**
	 * Returns true in every case, even when mActivity is null and no dialog appears; the activity
	 * finishes only when the player confirms the exit in the vivo dialog.
	 */
	public boolean onBackPressed() {
        if (mActivity != null) {
            DcLogUtil.d("调起退出游戏提示框");
            VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
                @Override
                public void onExitCancel() {
                    DcLogUtil.e("取消退出游戏！！！");
                }

                @Override
                public void onExitConfirm() {
                    DcLogUtil.e("退出游戏！！！");
                    // 调用游戏退出接口，执行游戏的退出动作。
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
            });
        }

		return true;
	}

    /**
     * Copies appId, cpId and appKey from PlatformConfig into the Config statics before initSdk
     * runs; missing keys become empty strings.
     */
    public void applicationOnCreate(Context context) {
        mAppId = PlatformConfig.getInstance().getData("appId","");
        mCpId = PlatformConfig.getInstance().getData("cpId","");
        mAppKey = PlatformConfig.getInstance().getData("appKey", "");
        Config.APP_ID = mAppId;
        Config.CP_ID = mCpId;
        Config.APP_KEY = mAppKey;
        VivoUnionHelper.initSdk(context, false);
        // The handler receives orders that are logged as unfinished; each one is queried, and only
        // code 0 confirms it to vivo. This path sends no event and no host result.
        VivoUnionHelper.registerOrderResultEventHandler(new OrderResultEventHandler() {
            @Override
            public void process(OrderResultInfo orderResultInfo) {
                DcLogUtil.i("check order result: " + orderResultInfo.toString());
                DcLogUtil.i("未完成订单：" + orderResultInfo.getTransNo());
                VivoUnionHelper.queryOrderResult(orderResultInfo.getCpOrderNumber(),
                        orderResultInfo.getTransNo(),
                        orderResultInfo.getProductPrice(),
                        new QueryOrderCallback() {
                            @Override
                            public void onResult(int code, OrderResultInfo orderInfo) {
                                DcLogUtil.d("query order result:=> code: " + code +" orderinfo: " + orderInfo.toString());
                                switch (code) {
                                    case 0:
                                        DcLogUtil.d("查询到订单支付成功");
                                        VivoUnionHelper.sendCompleteOrderNotification(orderInfo);
                                        break;
                                    case 3:
                                        DcLogUtil.e("查询接口传参错误");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

            }
        });

    }

    /**
     * Reports nothing unless the host has stored onCreateRoleInfo.
     */
    public void createRole() {
        DcLogUtil.d(TAG, "createRole 上报");
        DcRoleParam param = PrileLorConfig.onCreateRoleInfo;
        if(param != null){
            upData(param);
        }
    }

    /**
     * Reports nothing unless the host has stored onLevelUpRoleInfo; the report uses the same vivo
     * role format as create and enter.
     */
    public void roleUpLevel() {
        DcLogUtil.d(TAG, "roleUpLevel 上报");
        DcRoleParam param = PrileLorConfig.onLevelUpRoleInfo;
        if(param != null){
            upData(param);
        }
    }
}
