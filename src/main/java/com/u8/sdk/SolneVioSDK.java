/*
 * Bridges the game-side SJSDK facade to the RHSDK channel plugins through one lazily created
 * singleton. initSDK must run first. It registers a single IRHSdkListener whose callbacks
 * translate channel result codes into SJSDK init, login, logout and pay callbacks, and it keeps
 * the logged-in UToken. login, logout, switchLogin, pay and submitExtraData copy the game's beans
 * into RHSDK beans, putting "0" in place of several empty strings, and pass them to UserPlugin or
 * PayPlugin. Login is reported in two stages: onAuthResult stores the token and, when the plugin
 * supports it, asks for real-name info, and onGetRealNameResult then reports the token to the
 * game.
 */
package com.u8.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ktgame.sj.bean.SJPayParams;
import com.ktgame.sj.bean.SJSDKParams;
import com.ktgame.sj.bean.SJUserExtraData;
import com.ktgame.sj.platform.SJSDK;
import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.PayParams;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.bean.UserExtraData;
import com.solnevio.rhsdk.interfaces.IRHSdkListener;
import com.solnevio.rhsdk.plugin.PayPlugin;
import com.solnevio.rhsdk.plugin.UserPlugin;
import com.solnevio.rhsdk.utils.RHLogger;

import org.json.JSONObject;

/**
 * 泡椒SDK封装类
 *
 */
public class SolneVioSDK {
    private boolean showSplash = true;	//显示闪屏

    /**
     * Last token whose isSuccess was true, read later by onGetRealNameResult to build the login
     * result.
     */
    private UToken user ;
    /**
     * Set true on a successful auth and false on logout or account switch.
     */
    private boolean isLogined = false;
    private boolean isinit = false;
    private String gameName;
    private String appKey;
    private int appID;

    /**
     * Wraps the token as a one-key JSON object, so token "abc" gives {"token":"abc"}. If put
     * throws, the trace is printed and the object built so far is returned.
     */
    private String encodeLoginResult(String token){
        JSONObject param = new JSONObject();
        try {
            param.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param.toString();
    }

    private SolneVioSDK(){

    }

    private static SolneVioSDK instance = null;

    /**
     * Creates the instance on the first call and reuses it afterwards, so the login state, stored
     * token and isinit guard are shared by every caller.
     */
    public static SolneVioSDK getInstance(){
        if(instance == null){
            instance = new SolneVioSDK();
        }
        return instance;
    }

    /**
     * Only gameName is read here, and it is sent with every submitExtraData call.
     */
    private void parseSDKParams(SJSDKParams params){
        gameName = params.getString("gameName");
    }
    
    private void showToast(String msg){
    	Toast.makeText(SJSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * When the user plugin supports "exit", the plugin owns the whole exit flow and is called on
     * the main thread. Otherwise a local confirm dialog is shown.
     */
    public void exit() {
        if(UserPlugin.getInstance().isSupport("exit")){
            RHSDK.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    UserPlugin.getInstance().exit();
                }
            });

        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(SJSDK.getInstance().getContext());
            builder.setTitle("退出确认");
            builder.setMessage("主公，现在还早，要不要再玩一会？");
            builder.setCancelable(true);
            // The positive button only closes the dialog, so the game keeps running.
            builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                // Runs the plugin's exit hook before the activity finishes. System.exit(0) then
                // ends the process, so nothing after it runs.
                public void onClick(DialogInterface dialog, int which) {
                    UserPlugin.getInstance().exitGameOnExits();
                    SJSDK.getInstance().getContext().finish();
                    System.exit(0);
                }
            });
            builder.create().show();

        }
    }

    /**
     * isinit makes repeated calls do nothing. It is set before the listener and init calls, so a
     * call made during init is also skipped. A failure result (code 2) clears it, so a later call
     * can try again.
     */
    public void initSDK() {
        Log.d("paojiaosdk", "initSDK");
        if (!isinit) {
            isinit = true;
            RHSDK.getInstance().setSDKListener(new IRHSdkListener() {
                // Clears login state and asks the plugin to log out.
                public void onSwitchAccount() {
                    isLogined = false;
                    RHLogger.getInstance().i("退出当前游戏界面，切换帐号成功");   //做账号切换之后要处理的逻辑
                    UserPlugin.getInstance().logout();
                }

                public void onSureQuitResult() {
                }
                // Maps channel codes to SJSDK calls. Codes 1 and 2 report init success or failure
                // as 1 and 2. Code 5 reports login failure as 4 and starts login again. Code 8
                // reports logout as 10. Codes 10 and 11 report payment as 12 and 13. Code 4 only
                // shows a toast, because login success reaches the game from onGetRealNameResult.
                // Any other code is only logged.
                public void onResult(int code, final String msg) {
                    Log.d("SJSDK", "onResult ---code--"+code+"------"+msg);
                    switch (code) {
                        case 1:
                            isinit = true;
                            SJSDK.getInstance().onInitResult(1,"result info:初始化成功 :" + msg);
                            RHLogger.getInstance().d("result info:初始化成功 :"+msg);
                            break;
                        case 2:
                            isinit = false;
                            SJSDK.getInstance().onInitResult(2,"result info:初始化失败:" + msg);
                            RHLogger.getInstance().d("result info:初始化失败:"+msg);
                            break;
                        case 4:
                            RHLogger.getInstance().d("result info:登录成功:"+msg);
                            Toast.makeText(SJSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
                            break;
                        case 5:
                            SJSDK.getInstance().onLoginResult(4,"result info:登录失败:" + msg);
                            RHLogger.getInstance().d("result info:登录失败:"+msg);
                            // 重新登录
                            UserPlugin.getInstance().login();
                            break;
                        case 8: // 退出登录逻辑处理
                            SJSDK.getInstance().onLogout(10);
                            RHLogger.getInstance().d("result info:退出成功:"+msg);
                            break;
                        case 10: // 支付成功逻辑处理
                            SJSDK.getInstance().onResult(12, "pay success");
                            RHLogger.getInstance().d("result info:支付成功:"+msg);
                            showToast("支付成功.. 详细支付信息以服务端回调为准，此处仅作通知");
                            break;
                        case 11: //支付失败逻辑处理
                            SJSDK.getInstance().onResult(13, "pay failed.");
                            RHLogger.getInstance().d("result info:支付失败:"+msg);
                            showToast("支付失败.. 详细支付信息以服务端回调为准，此处仅作通知");
                            break;
                        default:
                            RHLogger.getInstance().d("result info:其它:"+msg);
                    }
                }

                // Reports logout to the game with code 10, the same code used for result code 8.
                public void onLogout() {
                    isLogined = false;
                    RHLogger.getInstance().i("退出帐号成功");    //做账号退出之后要处理的逻辑
                    SJSDK.getInstance().onLogout(10);
                }

                public void onCancelQuitResult() {

                }

                @Override
                // 帐号登陆              
                public void onAuthResult(UToken uToken) {
                    Log.d("SJSDK", "login success--user--" + uToken.toString());
                    RHLogger.getInstance().d("sdk登录成功.."+ "\n" + uToken.toString());
                    //登录验证成功

                    if(uToken.isSuccess()) {
                        isLogined = true;
                        user = uToken;
                        // The real-name request is posted to the main thread. Its answer comes
                        // back through onGetRealNameResult, which finishes the login.
                        if (UserPlugin.getInstance().isSupport("getRealName")) {
                            RHSDK.getInstance().runOnMainThread(new Runnable() {
                                public void run() {
                                    Log.d("solnevio", "调用渠道SDK的实名认证接口");
                                    UserPlugin.getInstance().getRealNameInfo();
                                }
                            });
                        }
                    }else{
                        SJSDK.getInstance().onLoginResult(4,"result info:登录失败:");
                        RHLogger.getInstance().d("获取Token失败");
                    }
                }

                public void onGetRealNameResult(int code, String msg) {
                	Log.d("solnevio", "CP收到渠道SDK实名认证回调,code:"+code+",msg:"+msg);
                    // With no stored user the callback is ignored. Otherwise the real-name outcome
                    // goes out as code 3, followed by login success code 3 with the JSON-wrapped
                    // token.
                    if (null != user) {
                        String token = user.getToken();

                        SJSDK.getInstance().onResult(3, msg);
                        //直接返回，不管是否验证成功
                        SJSDK.getInstance().onLoginResult(3,encodeLoginResult(token));
                    }
                }
            });

            // Debug logging is switched on before RHSDK is initialised.
            RHLogger.DEBUG_MODES = true;
            RHSDK.getInstance().init(SJSDK.getInstance().getContext());
            RHSDK.getInstance().onCreate();

            //插件当前渠道
            RHSDK.getInstance().getCurrChannel();

        }
    }

    /**
     * Params are parsed before the isinit check, so gameName is refreshed even when init has
     * already run.
     */
    public void initSDK(SJSDKParams params){
        parseSDKParams(params);
        initSDK();
    }

    public void login(){
        UserPlugin.getInstance().login();
    }

    public void logout(){
        UserPlugin.getInstance().logout();
    }

    /**
     * Builds RHSDK PayParams from the game's order. An empty product id, product name, server id,
     * role id or vip becomes "0"; for example, an empty vip is sent as "0".
     */
    public void pay(SJPayParams params){
        PayParams payParams = new PayParams();
        if(TextUtils.isEmpty(params.getProductId())){
            payParams.setProductId("0");
        }else{
            payParams.setProductId(params.getProductId());
        }
        if(TextUtils.isEmpty(params.getProductName())){
            payParams.setProductName("0");
        }else{
            payParams.setProductName(params.getProductName());
        }
        if(TextUtils.isEmpty(params.getServerId())){
            payParams.setServerId("0");
        }else{
            payParams.setServerId(params.getServerId());
        }
        if(TextUtils.isEmpty(params.getRoleId())){
            payParams.setRoleId("0");
        }else{
            payParams.setRoleId(params.getRoleId());
        }
        if(TextUtils.isEmpty(params.getRoleLevel()+"")){
            payParams.setRoleLevel(0);
        }else{
            payParams.setRoleLevel(params.getRoleLevel());
        }
        if(TextUtils.isEmpty(params.getVip())){
            payParams.setVip("0");
        }else{
            payParams.setVip(params.getVip());
        }

        // These fields are copied without the "0" substitution, so empty values pass through
        // unchanged.
        payParams.setProductDesc(params.getProductDesc());
        payParams.setPrice(params.getPrice());

        payParams.setServerName(params.getServerName());
        payParams.setRoleName(params.getRoleName());
        // The order id is sent as its string conversion.
        payParams.setCpOrderID(params.getOrderID()+"");

        PayPlugin.getInstance().pay(payParams);
    }

    public void submitExtraData(SJUserExtraData data){
        UserExtraData extraData = new UserExtraData();
        // An empty role id is sent as "0".
        if(TextUtils.isEmpty(data.getRoleID())){
            extraData.setRoleID("0");
        }else{
            extraData.setRoleID(data.getRoleID());
        }
        // The channel role level packs turn and level as turn*1000 + level, with the level part
        // kept below 1000. With no level, turn "2" gives "2001", and turn must then parse as an
        // int. With neither, no role level is set.
        if(TextUtils.isEmpty(data.getRoleLevel()) && !TextUtils.isEmpty(data.getTurn())){
        	extraData.setRoleLevel((Integer.parseInt(data.getTurn())*1000+1)+"");
        	Log.d("solnevio", "RoleLevel---" + (Integer.parseInt(data.getTurn())*1000+1));
        }else{
        	// A role level without a turn also leaves the role level unset.
        	if (!TextUtils.isEmpty(data.getTurn())) {
        		// The level is reduced modulo 1000 before the turn is added, so level "1234" with
        		// turn "2" gives 234 + 2000 = 2234. Both strings must parse as ints.
        		extraData.setRoleLevel((Integer.parseInt(data.getRoleLevel())%1000+Integer.parseInt(data.getTurn())*1000)+"");
        		Log.d("solnevio", "RoleLevel---" + (Integer.parseInt(data.getRoleLevel())%1000+Integer.parseInt(data.getTurn())*1000));
			}
        	Log.d("solnevio", "RoleLevel--getTurn-" + data.getTurn());
        }
        if(TextUtils.isEmpty(data.getVip())){
            extraData.setRoleVIP("0");
        }else{
            extraData.setRoleVIP(data.getVip());
        }
        // Server id and money are sent as their string conversions.
        extraData.setServerID(data.getServerID()+"");
        extraData.setMoneyNum(data.getMoneyNum()+"");
        extraData.setRoleName(data.getRoleName());
        // The role name fills both the role name and the in-game role name fields.
        extraData.setRoleGameName(data.getRoleName()); //游戏中用
        extraData.setServerName(data.getServerName());
        extraData.setGameName(gameName);
        extraData.setRoleCreateTime(data.getRoleCreateTime() / 1000);
        extraData.setRoleLevelUpTime(data.getRoleLevelUpTime() / 1000);

        // Only data types 2, 3 and 4 are submitted, each passing its own type value through. Any
        // other type builds the data but sends nothing.
        switch(data.getDataType()){
            case 2:
                extraData.setDataType(2);
                UserPlugin.getInstance().submitExtraData(extraData);
                break;

            case 3:
                extraData.setDataType(3);
                UserPlugin.getInstance().submitExtraData(extraData);
                break;

            case 4:
                extraData.setDataType(4);
                UserPlugin.getInstance().submitExtraData(extraData);
                break;


        }
    }

    public void switchLogin() {
        UserPlugin.getInstance().switchLogin();
    }
}
