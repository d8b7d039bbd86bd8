/*
 * Sets up the Mob share SDK with QQ and WeChat platform settings and sends web-page shares of
 * caller-supplied text to either platform. initShare must run before onQQShare or onweichatShare,
 * since those fetch the platforms that configureQQ and configureWechat registered with ShareSDK.
 * Each share call attaches a fresh listener whose callbacks only log success, failure or cancel,
 * so callers receive no result.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;

import java.util.HashMap;

public class ShareUtils {

	
	/**
	 * 分享--初始化
	 * @param activity
	 */
	public static void initShare(Activity activity){
		//初始化
        MobSDK.init(activity,"YOUR_MOB_APP_KEY","YOUR_MOB_APP_SECRET");
        Log.d("share", "分享初始化");
        //配置QQ平台信息
        configureQQ();
        //配置微信平台信息
        configureWechat();
	}


    /**
     * Registers the QQ settings under QQ.NAME; every value, flags included, is passed as a string
     * such as "true".
     */
    private static void configureQQ() {
        HashMap<String, Object> qq = new HashMap<String, Object>();
        qq.put("Id", "2");
        qq.put("SortId", "2");
        qq.put("AppId", "YOUR_QQ_APP_ID");
        qq.put("AppKey", "YOUR_QQ_APP_KEY");
        qq.put("BypassApproval", "true");
        qq.put("ShareByAppClient", "true");
        qq.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(QQ.NAME, qq);
    }

    /**
     * 配置微信平台信息
     */
    private static void configureWechat() {
        // Registers the WeChat settings under Wechat.NAME with Id and SortId 1, ahead of QQ's 2.
        HashMap<String, Object> wechat = new HashMap<String, Object>();
        wechat.put("Id", "1");
        wechat.put("SortId", "1");
        wechat.put("AppId", "YOUR_WECHAT_APP_ID");
        wechat.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        wechat.put("BypassApproval", "true");
        wechat.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Wechat.NAME, wechat);
    }
	



	/**
	 * qq分享
	 * @param shareData 分享文本
	 */
	public static void onQQShare(final String shareData) {
		 Platform qq = ShareSDK.getPlatform(QQ.NAME);
         // Per the inline notes, the title, link and site fields apply only to QQ Zone; the shared
         // text is the caller's shareData.
         Platform.ShareParams sp = new Platform.ShareParams();
         // title标题，仅在QQ空间使用
         sp.setTitle("测试分享的标题");
         // titleUrl是标题的网络链接，仅在QQ空间使用
         sp.setTitleUrl("http://sharesdk.cn");
         // text是分享文本，所有平台都需要这个字段
         sp.setText(shareData);
         // site是分享此内容的网站名称，仅在QQ空间使用
         sp.setSite("发布分享的网站名称");
         // siteUrl是分享此内容的网站地址，仅在QQ空间使用
         sp.setSiteUrl("发布分享网站的地址");
         //分享网页链接
         sp.setShareType(Platform.SHARE_WEBPAGE);

         // Replaces the platform's listener on every call; the outcome is only logged, never
         // returned.
         qq.setPlatformActionListener(new PlatformActionListener() {
             @Override
             public void onError(Platform platform, int action, Throwable throwable) {
                 // 回调信息，可以在这里获取详细的分享错误信息
            	 Log.d("share", "分享失败");
             }
             @Override
             public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                 // 回调信息，可以在这里获取基本的分享结果信息
            	 Log.d("share", "分享成功");
             }
             @Override
             public void onCancel(Platform platform, int action) {
            	 Log.d("share", "分享取消");
             }
         });
         // 执行图文分享
         qq.share(sp);
	}
	
	
	/**
	 * 微信分享
	 */
	public static void onweichatShare(final String shareData) {
		
		 Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
         Platform.ShareParams sp = new Platform.ShareParams();
         // title标题，微信、QQ和QQ空间等平台使用
         sp.setTitle("测试分享的标题");
         sp.setShareType(Platform.SHARE_WEBPAGE);
         // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
         sp.setTitleUrl("http://sharesdk.cn");
         // text是分享文本，所有平台都需要这个字段
         sp.setText(shareData);
         // site是分享此内容的网站名称，仅在QQ空间使用
         sp.setSite("发布分享的网站名称");
         // siteUrl是分享此内容的网站地址，仅在QQ空间使用
         sp.setSiteUrl("发布分享网站的地址");
         // Each share call installs a new listener whose callbacks only log, so the caller gets no
         // result.
         wechat.setPlatformActionListener(new PlatformActionListener() {
             @Override
             public void onError(Platform platform, int action, Throwable throwable) {
                 // 回调信息，可以在这里获取详细的分享错误信息
            	 Log.d("share", "分享失败");
             }
             @Override
             public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                 // 回调信息，可以在这里获取基本的分享结果信息
            	 Log.d("share", "分享成功");
             }
             @Override
             public void onCancel(Platform platform, int action) {
            	 Log.d("share", "分享取消");
             }
         });
         // 执行图文分享
         wechat.share(sp);
		
	}
}
