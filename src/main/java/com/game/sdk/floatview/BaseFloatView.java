/*
 * Shows one full-screen overlay view through the window manager for subclasses that supply a
 * layout name and wire up its controls. show stores the FloatData, then toggleWindow inflates the
 * layout from the game context and adds it, removing and re-adding any view already shown. Only
 * after that does bindContent run, so subclasses find floatView either attached or null after a
 * failure. The WindowManager is static and shared by every subclass, and dismiss removes the
 * current view from it.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.FloatData;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.dialog.LoadingDialog;

/**
 * 基类
 */
public abstract class BaseFloatView {

	/**
	 * Null until toggleWindow adds a view, and set back to null on any failure there; bindContent
	 * in each subclass reads null as "could not show".
	 */
	protected View floatView;
	protected Activity activity;
	/**
	 * Set by show before the window is built, so bindContent can read it; subclasses handle a null
	 * value themselves.
	 */
	public FloatData floatData;

	/**
	 * Fetched from the game context on the first successful show and shared by all subclasses;
	 * nothing here resets it.
	 */
	private static WindowManager windowManager;


	protected abstract String getLayoutName();

	/**
	 * 获取布局id
	 * @return
	 */
	protected int getLayoutId() {
		// The layout id is looked up by name at runtime through MResource, against the game
		// context rather than the subclass activity.
		return MResource.getIdByName(YTSDKManager.getGameContext(), "layout", getLayoutName());
	};

	/**
	 * 绑定各种控件的事件
	 */
	protected abstract void bindContent();

	/**
	 * 对外提供的显示方法
	 * 同事请求初始化布局和绑定事件
	 * @param floatData
	 */
	public void show(FloatData floatData) {
		// The order matters: floatData is stored first, the window is built second, and
		// bindContent runs last, reading both floatView and floatData.
		this.floatData = floatData;
		toggleWindow();
		bindContent();
	}

	/**
	 * 对外提供的移除方法
	 */
	public void dismiss() {
		removeWindow();
	}

	/**
	 * 初始化windowManager 以及
	 * 如果没有floatView 则加载布局，设置layoutparams ,并通过windowManager 添加floatView；
	 * 已有floatView 则先移除再重新添加
	 * @return
	 */
	private void toggleWindow() {

		// Both catch blocks leave floatView null, so a failed add shows up later as the failure
		// branch in bindContent and is not thrown to the caller.
		try {
			if (floatView == null) {
				if (YTSDKManager.getGameContext() == null) {
					Logger.msg("游戏传入的context为null");
				} else {
					WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
					if(windowManager == null && YTSDKManager.getGameContext() != null){
						windowManager = (WindowManager) YTSDKManager.getGameContext().getSystemService(Context.WINDOW_SERVICE);
					}
					layoutParams.type = 1028;
					//设置图片格式，效果为背景透明
					layoutParams.format = PixelFormat.RGBA_8888;
					//窗口外的触摸事件交给后面的窗口处理
					layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
					//window内容的位置设置
					layoutParams.gravity = Gravity.CENTER;
					//设置要显示的view的xy偏移量 为0
					layoutParams.x = 0;
					layoutParams.y = 0;
					// 整体的透明度
					layoutParams.alpha = 1.0f;
					//  布局的高宽
					layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
					layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
					// The view is inflated with no parent, so its size and position come only from
					// the layoutParams given to addView.
					floatView = LayoutInflater.from(YTSDKManager.getGameContext()).inflate(getLayoutId(), null);
					if (windowManager != null && floatView != null)
						windowManager.addView(floatView, layoutParams);
					else
						throw new Exception("空指指针了");
				}
			} else {
				// This is the re-show path. The loading dialog is hidden, the old view is removed
				// and nulled, and the method calls itself once; that call takes the floatView ==
				// null branch, so the recursion is one level deep.
				LoadingDialog.hide();
				if (windowManager != null && floatView != null) {
					windowManager.removeView(floatView);
				}
				floatView = null;
				toggleWindow();
			}
		} catch (java.lang.IllegalArgumentException e) {
			Log.e("Exception","初始化IllegalArgumentException");
			floatView = null;
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
			Logger.msg("获取mWindowManager失败");
			floatView = null;
		}
	}

	/**
	 * Exceptions from removeView are logged and swallowed. floatView keeps its reference, and
	 * subclasses clear their singleton after calling this.
	 */
	private void removeWindow() {

		Logger.msg("移除LFloatView");

		try {
			if (windowManager != null && floatView != null) {
				windowManager.removeView(floatView);
			}
		} catch (java.lang.IllegalArgumentException e) {
			Log.e("catch", "err: ", e);
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
		}
	}


}
