/*
 * Static entry point a game calls to run the SDK. getInstance builds one shared YTSDKManager per
 * host activity: on first install it shows an agreement dialog; otherwise it starts the service,
 * heartbeat alarm, crash reporting and a permission request that ends in InitUtil.sdkInit. Later
 * calls such as showLogin, role reporting, showPay and showRealName check login and session state
 * in YTAppService and PreferencesUtil, validate their input and hand a FloatData to a floating
 * view. Static fields instance, currentActivity and initCallback are shared by all of these, so
 * getInstance has to run first, on the main thread. Exit and account switching log out, remove the
 * float view and clear the login flag; exit also stops the service and alarm and ends the process.
 */
package com.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.advertUtils.MiitHelper;
import com.game.sdk.advertUtils.ShuMeiUtil;
import com.game.sdk.bean.FloatData;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.callback.GameOutCallback;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.callback.PermissionCallback;
import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.base.ConnectionFactory;
import com.game.sdk.domain.base.HttpDataSource;
import com.game.sdk.domain.base.HttpDnsManager;
import com.game.sdk.floatview.FloatBarManager;
import com.game.sdk.floatview.FloatIdentityView;
import com.game.sdk.floatview.FloatLoginView;
import com.game.sdk.floatview.FloatPayView;
import com.game.sdk.floatview.FloatViewImpl;
import com.game.sdk.init.InitCallback;
import com.game.sdk.init.InitUtil;
import com.game.sdk.login.LoginApi;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.login.RolekCallback;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.OrderInfo;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.BitmapUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.utils.ReadConfig;
import com.game.sdk.utils.ShareUtils;
import com.game.sdk.utils.crash.CrashReporter;
import com.game.sdk.view.dialog.AgreementDialog;
import com.game.sdk.view.dialog.OutAppDialog;
import com.game.sdk.view.dialog.UpdateDialogManager;
import com.game.sdk.view.login.LoginView;
import com.game.sdk.view.main.SdkMainWebView;

import java.util.Arrays;

public class YTSDKManager {

	/**
	 * Cleared when a different host activity arrives and when exitGame runs; the next getInstance
	 * then builds a fresh instance and repeats the constructor's init.
	 */
	@SuppressLint("StaticFieldLeak")
	private static YTSDKManager instance = null;
	/**
	 * The activity most recently passed to createInstance or initTestInstance; the float view,
	 * alarm and logout calls all use it, so it is null until getInstance has run.
	 */
	@SuppressLint("StaticFieldLeak")
	private static Activity currentActivity;
	/**
	 * Set only when an instance is created or when notifyIfInitialized replaces it. The permission
	 * path, showLogin and getUpdateStatus pass it on, so it can be null if the first getInstance
	 * call had no callback.
	 */
	private static InitCallback initCallback;
	/**
	 * alarmManager and alarmIntent are created lazily by startalarmManager and set back to null
	 * together by stopAlarmManage.
	 */
	private static AlarmManager alarmManager;
	private static PendingIntent alarmIntent;
	/**
	 * Built with no Looper argument, so it binds to the thread that loads this class; it is handed
	 * to every InitUtil.sdkInit call.
	 */
	private static final Handler mainHandler = new Handler();
	/**
	 * Kept from showLogin so reshowLogin can fall back to it when no switch listener is given.
	 */
	private OnLoginListener loginListener;

	static {
		// Under Robolectric the native library is not loaded, which lets tests load this class
		// without it.
		if (System.getProperty("ROBOLECTRIC") == null) {
			System.loadLibrary("duojiao_sdk");
		}
	}

	private YTSDKManager() {} // Singleton
	/**
	 * Called only from createInstance, which sets currentActivity to context first, so the
	 * currentActivity reads below see the same activity. The service start and the DesDeclaration
	 * key run in both branches; on first install the rest of the init waits for the dialog's
	 * confirm.
	 */
	private YTSDKManager(final Activity context){
		YTAppService.startSdkService(context);
		YTAppService.desDeclaration = new DesDeclaration();
		YTAppService.keyChars = YTAppService.desDeclaration.getK();
		if (PreferencesUtil.readISFIRST_INSTALL(currentActivity)){
			showPrivacyDialog(context);
		}else{
			initSdk(context);
			ShareUtils.initShare(currentActivity);
			ShuMeiUtil.getInstance(currentActivity);
		}

	}
	/**
	 * 获取 SDK 实例
	 *
	 * @param mActivity
	 *            当前 Activity
	 * @return SDK 实例
	 */
	public static synchronized YTSDKManager getInstance(
			Activity mActivity) {
		// The thread check only logs; the call carries on either way.
		if(Looper.myLooper() != Looper.getMainLooper()){
			Logger.msg("实例化失败,未在主线程调用");
		}
		// The reset runs before createInstance on purpose: releaseFloatView still sees the old
		// currentActivity, so the float view removed is the previous activity's, and
		// createInstance then records the new one.
		resetIfActivityChanged(mActivity);
		// A null callback means a newly built instance has no initCallback; an existing instance
		// keeps the one it already holds.
		createInstance(mActivity,null);
		initFloatView();
		return instance;
	}

	/**
	 * 获取 SDK 实例
	 *
	 * @param mActivity
	 *            当前 Activity
	 * @return SDK 实例
	 */
	public static synchronized YTSDKManager getInstance(
			Activity mActivity,InitCallback initback) {
		if(Looper.myLooper() != Looper.getMainLooper()){
			Logger.msg("实例化失败,未在主线程调用");
		}
		// Under Robolectric this sets instance first, so createInstance finds one and skips the
		// real constructor and its init.
		initTestInstance(mActivity);
		resetIfActivityChanged(mActivity);
		createInstance(mActivity,initback);
		// Runs after createInstance, so a caller that arrives once init has already succeeded
		// still gets onInitSuccess.
		notifyIfInitialized(mActivity,initback);
		initFloatView();
		return instance;
	}

	/**
	 * Builds a bare instance with the no-argument constructor on every call while the test
	 * property is set, replacing any earlier one; nothing happens for a null activity.
	 */
	private static void initTestInstance(Activity mActivity) {
		if(System.getProperty("ROBOLECTRIC")!=null){
			if(mActivity != null ){
				instance = new YTSDKManager();
				currentActivity = mActivity;
				FloatViewImpl.getInstance(mActivity);
			}
		}
	}

	/**
	 * Passing null, the same activity, or a BaseActivity subclass keeps the current instance; any
	 * other activity drops it so a new one is built for it.
	 */
	private static void resetIfActivityChanged(Activity mActivity) {
		if (mActivity != null
				&& currentActivity != mActivity
				&& !(mActivity instanceof BaseActivity)) {
			instance = null;
			releaseFloatView();
		}
	}

	/**
	 * The callback is stored before the constructor runs, because initSdk inside the constructor
	 * hands initCallback to InitUtil.sdkInit.
	 */
	private static void createInstance(Activity mActivity, InitCallback initback) {
		if (instance == null && mActivity != null) {
			currentActivity = mActivity;
			YTSDKManager.initCallback = initback;
			instance = new YTSDKManager(mActivity);
		}
	}

	/**
	 * When an earlier run finished init and sessionCookieId is set, a new non-null callback replaces the
	 * stored one and fires at once, so callers get success without another init.
	 */
	private static void notifyIfInitialized(Activity mActivity, InitCallback initback) {
		if (instance != null && initback != null
				&& PreferencesUtil.getInitStatus(mActivity)
				&& !TextUtils.isEmpty(HttpDataSource.sessionCookieId)){
			initCallback = initback;
			initCallback.onInitSuccess("已初始化");
		}
	}

	/**
	 * Only makes sure the float view singleton exists for currentActivity; it does not show it.
	 */
	private static void initFloatView() {
		if (currentActivity != null) {
			FloatViewImpl.getInstance(currentActivity);
		}
	}



	/**
	 * 初始化SDK
	 */
	 private void initSdk(final Activity activity) {
		 // The init chain ends in InitUtil.sdkInit with the shared initCallback, reached either
		 // from hasPermission below or from requestPermissionResult once the host forwards the
		 // permission result.
		 HttpDnsManager.getInstance().init(activity);
		 YTAppService.startSdkService(activity);
		 BitmapUtil.creatFile(activity);
		 ReadConfig.getGameAndAppId(activity);
		 UpdateDialogManager.getInstance(activity);
		// The repeating alarm uses whatever YTAppService.heartbeatIntervalSeconds holds at this
		// moment.
		YTSDKManager.startalarmManager(activity);
		//异常收集器
		CrashReporter.getInstance("").init(activity.getApplication());
		//加载获取oaid的类
		MiitHelper.fetchOaid(activity);
		 //权限检测
		PermissionUtils.requestPermissionsArray(activity, new PermissionCallback() {
			@Override
			public void hasPermission() {
				InitUtil.sdkInit(activity, mainHandler, initCallback);
			}
		});
	}


	/**
	 * The host forwards its permission results here. Every request code, handled below or not, is
	 * passed on to AdvertUtil at the end.
	 */
	public static void requestPermissionResult(int requestCode, String[] permissions, final int[] grantResults) {
		Logger.msg("权限回调准备进入SDK逻辑 = " + requestCode);
		// REQUEST_CODE_INIT (64) is the init permission request. Init runs whether or not it is granted, so a
		// denial never blocks the SDK.
		if (requestCode == PermissionUtils.REQUEST_CODE_INIT) {
			Logger.msg("权限回调进入SDK逻辑 = " + requestCode);
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Logger.msg("权限申请成功");
				//进行初始化sdk
				InitUtil.sdkInit(currentActivity, mainHandler, initCallback);
			} else {
				Logger.msg("有权限被拒绝 :::" + Arrays.toString(permissions));
				//进行初始化sdk
				InitUtil.sdkInit(currentActivity, mainHandler,initCallback);
			}

		}else if (requestCode == PermissionUtils.REQUEST_CODE_STORAGE){
			// The storage result is reported through the LoginView singleton's successView, which
			// has to exist when this request returns.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Logger.msg("文件读写权限申请成功");
				LoginView.getInstance().successView.onStoragePermission(true);
			}else{
				Logger.msg("文件读写权限申请拒绝");
				LoginView.getInstance().successView.onStoragePermission(false);
			}
		}
		AdvertUtil.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	/**
	 * Host lifecycle hooks: each one logs, and all but the focus hook forward to AdvertUtil.
	 */
	public static void onWindowFocusChangedSdk(Activity mActivity) {
		Logger.msg("onWindowFocusChanged");
	}

	public static void onCreateSdk(Activity mActivity) {
		Logger.msg("onCreateSdk");
		AdvertUtil.reserved();
	}

	public static void onResumeSdk(Activity mActivity) {
		Logger.msg("onResumeSdk");
		AdvertUtil.onResume(mActivity);
	}

	public static void onPauseSdk(Activity mActivity) {
		Logger.msg("onPauseSdk");
		AdvertUtil.onPause(mActivity);
	}

	public static void onDestroySdk(Activity mActivity) {
		Logger.msg("onDestroySdk");
		AdvertUtil.onDestroy();
	}



	/**
	 * 展示服务协议弹窗
	 * @param activity
	 */
	private void showPrivacyDialog(final Activity activity){
		// Confirm repeats the constructor's non-first-install steps. Cancel only closes the dialog
		// and leaves init undone; showLogin later notices this and starts InitUtil.sdkInit itself.
		AgreementDialog.show(activity, true, new ClickCallback() {
			@Override
			public void confirm() {
				AgreementDialog.dismiss();
				initSdk(activity);
				ShareUtils.initShare(currentActivity);
				ShuMeiUtil.getInstance(currentActivity);
			}

			@Override
			public void cancel() {
				AgreementDialog.dismiss();
			}
		});
	}

	private void saveScreenView(int screenView, Context mContext) {
		PreferencesUtil.savecreenView(mContext, screenView);
	}

	/** 保存 screenView 状态 */
	public static void setScreenViewStatus(int screenView, Context mContext) {
		PreferencesUtil.savecreenView(mContext, screenView);
	}

	/** 读取 screenView 状态 */
	public int getScreenView() {
		// Reads through currentActivity, so it depends on getInstance having run.
		return PreferencesUtil.readScreenView(currentActivity);
	}

	/**
	 * 设置无元素声明
	 */
	public void setNoElement(boolean noElement){
		// Writes a process-wide YTAppService flag that is not tied to this instance.
		YTAppService.noElement = noElement;
	}


	/**
	 * 调出登录
	 */
	public void showLogin(Activity context,boolean isShowQuikLogin,OnLoginListener onLoginListener) {
		if(context == null){
			Logger.msg("context 为null请重新初始化");
			return;
		}
		// If the saved init status is false or there is no session cookie, init runs instead and
		// no login view appears; the caller has to call showLogin again after onInitSuccess.
		if(!PreferencesUtil.getInitStatus(context)
				|| TextUtils.isEmpty(HttpDataSource.sessionCookieId)){
			InitUtil.sdkInit(context,mainHandler,initCallback);
			return;
		}
		this.loginListener = onLoginListener;
		showLoginView(context, isShowQuikLogin,onLoginListener);
	}

	/**
	 * The quick-login choice, listener and activity travel to FloatLoginView inside a FloatData.
	 */
	private void showLoginView(Activity context, boolean isShowQuikLogin,OnLoginListener onLoginListener) {
		FloatData floatData = new FloatData();
		floatData.setShowQuickLogin(isShowQuikLogin);
		floatData.setLoginListener(onLoginListener);
		floatData.setActivity(context);
		FloatLoginView.getInstance(context).show(floatData);
	}

	/**
	 * 切换账号第二次调出登录弹窗
	 */
	public void reshowLogin(final Activity context,String activityName, final boolean isShowQuikLogin, final OnLoginListener switchOnLoginListener) {
		if(context == null){
			Logger.msg("context 为null请重新初始化");
			return;
		}
		// Always reinitialises before showing login and uses its own callback, so the shared
		// initCallback is not told. A failed init is only logged, and neither listener hears about
		// it.
		InitUtil.sdkInit(context,mainHandler,new InitCallback() {
				@Override
				public void onInitSuccess(String success) {
					if(switchOnLoginListener != null){
						showLoginView(context, isShowQuikLogin,switchOnLoginListener);
					}else{
						showLoginView(context, isShowQuikLogin,loginListener);
					}

				}
				@Override
				public void onInitFail(String fail) {
					Logger.msg("重新初始化失败");
				}
			});

	}


	/**
	 * 添加角色信息
	 * @param context
	 * @param serverName 区服名称
	 * @param serverId 区服ID
	 * @param roleName 当前角色名字
	 * @param roleId 角色 ID（必传）
	 * @param roleGrade 角色等级
	 */
	public void addUserRole(Context context, final String serverName, final String serverId, final String roleName, final String roleId, String roleGrade,final RolekCallback roleCallBack) {
		// Checks run in order: context, login, then roleId, serverId, serverName, roleName,
		// roleGrade; the first failure stops the call.
		if(context == null){
			Logger.msg("context 为null请重新初始化");
			return;
		}
		if(!YTAppService.isLogin){
			Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
			// Only the not-logged-in case reports onFailure, with a null result; a failed field
			// check returns after its toast without calling roleCallBack.
			roleCallBack.onFailure(null);
			return;
		}
		if(!checkRoleParam(context,"roleId",roleId)){
			return;
		}
		if(!checkRoleParam(context,"serverId",serverId)){
			return;
		}
		if(!checkRoleParam(context,"serverName",serverName)){
			return;
		}
		if(!checkRoleParam(context,"roleName",roleName)){
			return;
		}
		if(!checkRoleParam(context,"roleGrade",roleGrade)){
			return;
		}
		LoginApi.addUserRole(context, serverName, serverId, roleName, roleId, roleGrade, new NetCallBack() {
			@Override
			public void onNetSuccess(ServerResponse result) {
				// A successful add also reports a create-role event for currentActivity before the
				// result is passed on.
				AdvertUtil.reportCreateRole(currentActivity, roleId, roleName);
				roleCallBack.onSuccess(result);
			}

			@Override
			public void onNetFail(ServerResponse result) {
				roleCallBack.onFailure(result);
			}
		});

	}

	/**
	 * 更新角色信息
	 * @param context
	 * @param serverName 区服名称
	 * @param serverId 区服ID
	 * @param roleName 当前角色名字
	 * @param roleId 角色 ID（必传）
	 * @param roleGrade 角色等级
	 */
	public void upGradeRole(Context context, final String serverName, final String serverId, final String roleName, final String roleId, String roleGrade,final RolekCallback roleCallBack) {
		if(context == null){
			Logger.msg("context 为null请重新初始化");
			return;
		}
		if(!YTAppService.isLogin){
			Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
			roleCallBack.onFailure(null);
			return;
		}
		if(!checkRoleParam(context,"roleId",roleId)){
			return;
		}
		if(!checkRoleParam(context,"serverId",serverId)){
			return;
		}
		if(!checkRoleParam(context,"serverName",serverName)){
			return;
		}
		if(!checkRoleParam(context,"roleName",roleName)){
			return;
		}
		if(!checkRoleParam(context,"roleGrade",roleGrade)){
			return;
		}
		// Sends the same LoginApi.addUserRole request as addUserRole; the only difference is that
		// no create-role event is reported on success.
		LoginApi.addUserRole(context, serverName, serverId, roleName, roleId, roleGrade, new NetCallBack() {
			@Override
			public void onNetSuccess(ServerResponse result) {
				roleCallBack.onSuccess(result);
			}

			@Override
			public void onNetFail(ServerResponse result) {
				roleCallBack.onFailure(result);
			}
		});

	}

	/**
	 * 调出支付弹窗
	 * @param mActivity
	 * @param roleId 用户角色id
	 * @param money 支付金额
	 * @param serverId	区服id
	 * @param productId	游戏方传入下单信息中的id
	 * @param productName 商品名称
	 * @param productDesc 商品描述
	 * @param attach	扩展字段
	 * @param serverName	区服名称
	 * @param roleName 角色名称
	 * @param paymentListener 支付状态回调
	 */
	public void showPay(final Activity mActivity, final String roleId, String money, final String serverId, final String productId, String productName, String productDesc, String attach, final String serverName, final String roleName, final OnPaymentListener paymentListener){
		// Checks run in order: activity, network, login, amount, then role and area fields. A
		// rejection shows a toast and returns without calling paymentListener.
		if(mActivity == null){
			Logger.msg("context 为null请重新初始化");
			return;
		}
		if(!ConnectionFactory.isNetworkAvailable(mActivity)){
			Toast.makeText(mActivity, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!YTAppService.isLogin){
			Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(money == null || "".equals(money)){
			Toast.makeText(mActivity, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
			return;
		}
		float price;
		try {
			// For example "6.5" parses to 6.5 and "1e2" to 100; "abc" ends up in the catch, and
			// "0" or "-3" pass the parse but fail the check below.
			price = Float.parseFloat(money);
		} catch (NumberFormatException e) {
			Toast.makeText(mActivity, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
			return;
		}
		if(price <= 0){
			Toast.makeText(mActivity, "充值金额要大于0", Toast.LENGTH_SHORT).show();
			return;
		}
		// serverId and serverName are checked under the labels areaID and areaName, which are the
		// names shown in the toast.
		if(!checkRoleParam(mActivity,"roleId",roleId)){
			return;
		}
		if(!checkRoleParam(mActivity,"areaID",serverId)){
			return;
		}
		if(!checkRoleParam(mActivity,"areaName",serverName)){
			return;
		}
		if(!checkRoleParam(mActivity,"roleName",roleName)){
			return;
		}
		// productId, productName, productDesc and attach are not checked and go into the order as
		// given.
		FloatData floatData = new FloatData();
		floatData.setActivity(mActivity);
		floatData.setPaymentListener(paymentListener);
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setProductId(productId);//商品id
		orderInfo.setProductName(productName);//商品名称
		orderInfo.setProductDesc(productDesc);//商品描述
		orderInfo.setServerId(serverId);//area_id
		orderInfo.setServerName(serverName);//area_name
		orderInfo.setRoleId(roleId);//角色id
		orderInfo.setRoleName(roleName);//角色名称
		orderInfo.setOrderMoney(price);//支付金额
		orderInfo.setAttach(attach);//扩展信息
		floatData.setOrderInfo(orderInfo);
		FloatPayView.getInstance(mActivity).show(floatData);
	}

	/**
	 * 检查角色参数是否为空
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	private boolean checkRoleParam(Context context,String key,String value){
		// Rejects empty values and the text "null". Only the first failing field gets a toast.
		if(TextUtils.isEmpty(value) || "null".equals(value)){
			Toast.makeText(context, key+"不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}


	/**
	 * 调出实名认证
	 */
	public void showRealName(Activity mcontext,RealNameCallback realNameCallback){
		if(mcontext == null){
			Logger.msg("mcontext 为null请重新初始化");
			return;
		}
		// User data comes from the bean saved in preferences under "userInfobean", not from
		// YTAppService.userInfo.
		UserInfoBean userInfoBean = (UserInfoBean) PreferencesUtil.readsharedPreferencesBean(mcontext, "userInfobean");
		// When the identity switch is not left to the game and a callback exists, the answer is
		// given at once: built from "-1" if verification is required but no real ID is stored,
		// otherwise from the stored real ID.
		if(userInfoBean != null && realNameCallback != null && !userInfoBean.isIdentity_switch_cp_control()){
			realNameCallback.onRealSuccess(TextUtils.isEmpty(userInfoBean.getRealID()) && userInfoBean.getIdentity_switch() != 0 ? PublicUtil.buildBirthdayAndAgeJson("-1", mcontext) : PublicUtil.buildBirthdayAndAgeJson(userInfoBean.getRealID(), mcontext));
		}else if (userInfoBean != null && TextUtils.isEmpty(userInfoBean.getRealID()) && userInfoBean.getIdentity_switch() != 0){
			FloatData floatData = new FloatData();
			floatData.setRealNameCallback(realNameCallback);
			floatData.setUserInfo(userInfoBean);
			floatData.setActivity(currentActivity);
			FloatIdentityView.getInstance(currentActivity).show(floatData);
		}else if(userInfoBean != null && realNameCallback != null){
			realNameCallback.onRealSuccess(PublicUtil.buildBirthdayAndAgeJson(userInfoBean.getRealID(), mcontext));
		}else{
			Logger.msg("用户信息获取失败,请重新登录");
		}
	}
	/**
	 * 切换账号登录
	 * @param mActivity
	 * @param onLoginListener 登录回调
	 */
	public void switchAccount(final Activity mActivity, final OnLoginListener onLoginListener){
		// With no stored user, login is shown straight away; otherwise logout is tried first, and
		// both outcomes go on to switchAccountLogin.
		if(YTAppService.userInfo == null){
			switchAccountLogin(mActivity,onLoginListener);
		}else{

			LoginApi.logout(YTAppService.userInfo.mem_id,YTAppService.userInfo.user_token,mActivity, new NetCallBack() {
				@Override
				public void onNetSuccess(ServerResponse result) {
					switchAccountLogin(mActivity,onLoginListener);
				}

				@Override
				public void onNetFail(ServerResponse result) {
					switchAccountLogin(mActivity,onLoginListener);
					Logger.msg("账号登出失败");
				}
			});
		}
	}

	public static void qfInitApplication(Context mContext) {
		// Config is read into YTAppService first because the checks below use the fields it fills.
		// The method is static and takes a plain Context, so it can run before getInstance.
		ReadConfig.getBaiDuInfo(mContext);
		// appData "1" uses a fixed key. Otherwise init runs only when baiduAppId is nonzero and
		// baiduAppKey is non-empty.
		if(!TextUtils.isEmpty(YTAppService.appData) && "1".equals(YTAppService.appData)){
			AdvertUtil.initAdvert(mContext,0,"YOUR_BAIDU_APP_KEY","","baidu");
		}else{
			if(YTAppService.baiduAppId != 0 && !TextUtils.isEmpty(YTAppService.baiduAppKey)){
				AdvertUtil.initAdvert(mContext,YTAppService.baiduAppId,YTAppService.baiduAppKey,"","baidu");
			}
		}
	}


	/**
	 * The float view is removed and isLogin cleared before login shows again. showFloatView
	 * then stays inert until the new login sets the flag.
	 */
	private void switchAccountLogin(Activity activity,OnLoginListener listener){
		AdvertUtil.reportToutiaoEvent(null);
		releaseFloatView();
		YTAppService.isLogin = false;
		reshowLogin(activity, "switchAccount",false,listener);
	}
	public static void showFloatView(){
		// Does nothing until a login has set YTAppService.isLogin.
		if(YTAppService.isLogin){
			Logger.msg("浮点启动");
			FloatViewImpl.getInstance(currentActivity).show();
		}
	}
	/**
	 * The hide, remove and refresh calls here all go through currentActivity, so they act on the
	 * views of the latest host activity.
	 */
	public static void hidFloatView(){
		FloatViewImpl.getInstance(currentActivity).hide();
	}

	private static void releaseFloatView(){
		FloatViewImpl.getInstance(currentActivity).remove();
	}

	public static void showNotificationBar(){
		FloatBarManager.getInstance(currentActivity).refresh();
	}


	/**
	 * 显示退出弹窗，确认后回收资源并退出
	 *
	 * @param context
	 *            当前activity
	 * @param cancelable
	 *            弹窗是否可取消
	 * @param gameOutCallback
	 *            游戏自己的回调，确定是否退出游戏
	 */
	public void doOutAdavert(Activity context, boolean cancelable, final GameOutCallback gameOutCallback) {
		// On confirm the game callback runs after recycleResources. If recycleResources exits at
		// once because there is no network or no user, System.exit ends the process before
		// onSuccess is reached; when logout goes out over the network, onSuccess runs first.
		OutAppDialog.show(context, cancelable, new ClickCallback() {

			@Override
			public void confirm() {
				recycleResources();
				if(gameOutCallback != null){
					gameOutCallback.onSuccess("退出游戏");
				}
			}

			@Override
			public void cancel() {
				Logger.msg("继续玩");
				if(gameOutCallback != null){
					gameOutCallback.onFail("继续游戏");
				}
			}

		});
	}

	//回收资源
	private void recycleResources(){
		// Cookies are cleared first. Logout is attempted only when the network is up and a user is
		// stored, and exitGame follows on either outcome.
		Logger.msg("回收资源");
		SdkMainWebView.clearCookies();
		//退出登录
		if(!ConnectionFactory.isNetworkAvailable(currentActivity) || YTAppService.userInfo == null){
			exitGame();
		}else{
			LoginApi.logout(YTAppService.userInfo.mem_id,YTAppService.userInfo.user_token,currentActivity, new NetCallBack() {
				@Override
				public void onNetSuccess(ServerResponse result) {
					exitGame();
				}

				@Override
				public void onNetFail(ServerResponse result) {
					exitGame();
				}
			});
		}

	}

	/**
	 * Reporting, advert teardown, float view removal, clearing the login flag and instance,
	 * stopping the service and cancelling the alarm all come before System.exit(0), because
	 * nothing after that call runs.
	 */
	private void exitGame(){
		AdvertUtil.reportToutiaoEvent(null);
		AdvertUtil.onDestroy();
		releaseFloatView();
		YTAppService.isLogin = false;
		if(instance != null){
			instance = null;
		}
		YTAppService.stopSdkService(currentActivity);
		stopAlarmManage();
		System.exit(0);
	}


	/**
	 * 启动心跳定时器
	 * @param mContext
	 */
	public static void startalarmManager(Context mContext){
		// Both objects are created only while null, so repeated calls reuse them. Any exception is
		// logged and swallowed, which leaves the heartbeat unscheduled.
		try {
			Logger.msg("启动心跳1");
			if(alarmManager == null){
				alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			}
			if(alarmIntent == null){
				Intent intent = new Intent(mContext, MyBroadCastReceiver.class);
				// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier broadcast intent
				// for MyBroadCastReceiver; FLAG_IMMUTABLE keeps the intent from being modified by
				// whoever fires it.
				alarmIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
			// ELAPSED_REALTIME counts from boot and does not wake the device. With an interval of
			// 30 the first broadcast comes 30000 ms from now and then every 30000 ms; calling
			// again with the same PendingIntent replaces the schedule.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + YTAppService.heartbeatIntervalSeconds * 1000,
					YTAppService.heartbeatIntervalSeconds * 1000, alarmIntent);

		} catch (Exception e) {
			Log.e("catch","err",e);
		}
	}

	/**
	 * 停止心跳定时器
	 */
	public static void stopAlarmManage(){
		try {
			Logger.msg("停止心跳");
			// Both fields are nulled after cancelling so that the next startalarmManager builds
			// them again; if either is null, nothing is cancelled.
			if (alarmManager != null && alarmIntent != null) {
				alarmManager.cancel(alarmIntent);
				alarmManager = null;
				alarmIntent = null;
			}
		} catch (Exception e) {
			Log.e("catch","err", e);
		}
	}

	public static void destroyWebView(WebView webView) {
		try {
			if (webView != null) {
				ViewParent parent = webView.getParent();
				// A WebView still attached to a parent is taken out of the view tree before
				// destroy(); a detached one is torn down as it is.
				if (parent != null) {
					((ViewGroup) parent).removeView(webView);
				}
				// Loading is stopped and JavaScript turned off before history, content and child
				// views are cleared, and destroy() comes last.
				webView.stopLoading();
				webView.getSettings().setJavaScriptEnabled(false);
				webView.clearHistory();
				webView.clearView();
				webView.removeAllViews();
				webView.destroy();
				// After the WebView is gone, every cookie in the app-wide CookieManager is
				// removed, not just this view's cookies.
				CookieSyncManager.createInstance(currentActivity);
				CookieManager.getInstance().removeAllCookie();
			}
		} catch (Exception e) {
			Log.e("catch","err: ",e);
		}
	}

	//标记置位时回调一次初始化成功，并清除标记
	public static void getUpdateStatus() {
		// The flag is cleared before the callback so that each set of the flag yields at most one
		// onInitSuccess; with no initCallback the flag is still consumed.
		if(YTAppService.initUpdateDownloaded){
			YTAppService.initUpdateDownloaded = false;
			if(initCallback != null){
				initCallback.onInitSuccess("初始化成功");
			}
		}
	}

	/**
	 * Returns the activity held in the shared field: null before the first getInstance, and
	 * replaced whenever a different non-BaseActivity is passed in.
	 */
	public static Activity getGameContext(){
		return currentActivity;
	}
}
