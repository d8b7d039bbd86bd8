/*
 * Holds the SDK's fixed strings: an app name, a user file path name, the server endpoints, and
 * resource type names. Every endpoint is built when the class loads from the single HOST value, so
 * changing HOST moves every request. Most endpoints extend BASE_URL, the host root, or
 * SDK_BASE_URL, the sdk directory.
 */
package com.game.sdk.utils;

public class Constants {
	
	public final static String APP_NAME = "星游";
	
	public final static String User_File_Path = "gamebox";
	
	/**
	 * HOST  域名
	 */
	public static final String HOST = "sdk.gamebox.example";
	/**
	 * BASEHOST adds a rewrite directory, while BASEHOSTIMG and BASE_URL stop at the host root; all
	 * three end with a slash.
	 */
	public static final String BASEHOST = "https://" + HOST+"/rewrite/";
	public static final String BASEHOSTIMG = "https://" + HOST+"/";
	private static final String BASE_URL = "https://" + HOST+"/";
	public static final String FORGET_PASSWORD = BASE_URL + "index.php/Web/Api/resetPwdByMobile";
	public static final String CLIENTCONTENT = BASE_URL + "index.php/Web/h5/clientContent";

	public static final String IMAGECODE = BASE_URL + "index.php/Web/Register/verify";

	public static final String CHECKIMAGECODE = BASE_URL + "index.php/Web/Api/checkVerify";
	public static final String GET_MSG = BASE_URL + "index.php/Web/Api/sendSmsCode";
	/**
	 * Has no trailing slash, so each path appended to it in this class begins with one.
	 */
	private static final String SDK_BASE_URL = "https://" + HOST+"/sdk";
	
	/**
	 * Written out in full, but equal to SDK_BASE_URL + "/heartbeat.php".
	 */
	public static final String HEARTBEAT = "https://" + HOST+"/sdk/heartbeat.php";
	
	/**
	 * DebugDevUtil.setDebugData picks its record key by matching fragments of these paths, such as
	 * "/login.php" or "order/game/pay.php", so renaming a path changes what it records.
	 */
	public static final String URL_INIT = SDK_BASE_URL + "/init.php";
	public static final String URL_REGIST_MSG = SDK_BASE_URL + "/registerMobile.php";
	public static final String REGIST_NORMAL_URL = SDK_BASE_URL + "/registerNew.php";
	public static final String REGIST_ONE_URL = SDK_BASE_URL + "/registerOne.php";
	public static final String URL_LOGIN_MSG = SDK_BASE_URL + "/loginMobile.php";
	public static final String URL_LOGIN_NORMAL = SDK_BASE_URL + "/login.php";
	public static final String URL_INFO_CARD_ME = SDK_BASE_URL + "/coupon/get_coupon_mem.php?noencrypt=1";
	public static final String ME_BIND_REALID = BASE_URL + "/sdk/user/identity.php?noencrypt=1";
	public static final String GET_ORDER_CHARGE = SDK_BASE_URL + "/order/game/create.php";
	public static final String ORDER_CHARGE_PAY = SDK_BASE_URL + "/order/game/pay.php";
    public static final String QUERY_STATUS = SDK_BASE_URL + "/order/query_status.php";

    public static final String ADDCLIENTLOG = SDK_BASE_URL + "/addclientlog.php?noencrypt=1";

	public static final String RECHARGE_PTB_PAY_ORDER = SDK_BASE_URL + "/order/rechargeptb/pay.php";
	public static final String RECHARGE_PTB_CREAT_ORDER = SDK_BASE_URL + "/order/rechargeptb/create.php";
	public static final String URL_ADD_USER_ROLE = SDK_BASE_URL + "/user/addUserRole.php";//创角接口

	public static final String GET_PTB_YXB_HB = SDK_BASE_URL + "/info.php";

	public static final String URL_INDEX_TAB = BASE_URL + "float.php/Api/Index";

	public static final String URL_USER_INFO_SDK = BASE_URL+"index.php/Web/Api/getUserInfo";   //获取用户信息接口
	public static final String URL_LOGIN_OUT = SDK_BASE_URL + "/logout.php";   //游戏登出

	public static final String NOTICEDATA = SDK_BASE_URL + "/game/announcement.php";
	public static final String NOTICEREAD = BASE_URL + "index.php/Api/Announce/markRead";

	/**
	 * Resource type names; they match the type strings passed to MResource.getIdByName, such as
	 * "style" and "color".
	 */
	public final class Resouce {
		
		public final static String ANIM = "anim";
		public final static String LAYOUT = "layout";
		public final static String ID = "id";
		public final static String DRAWABLE = "drawable";
		public final static String STYLE = "style";
		public final static String COLOR = "color";
		public final static String STRING = "string";
	}

}
