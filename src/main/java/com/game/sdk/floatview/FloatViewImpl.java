/*
 * Draggable floating button in its own wrap-content window anchored top-left. It snaps to a screen
 * side, half-slides and dims after five seconds idle, and opens FloatMainView on tap. show builds
 * the window lazily through initView and initChildViews, which attach the touch listeners and
 * place the button with updatePosition. TouchListener tells taps from drags; a drag moves the
 * window, and onDragEnd snaps it to a side through computeEdgePosition. FadeHandler runs the
 * delayed fade messages queued by scheduleFadeOut and scheduleFadeIn. remove tears everything down
 * and clears the singleton.
 */
package com.game.sdk.floatview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.utils.VirtualkeyboardHeight;

/**
 * 真正的悬浮按钮
 */
@SuppressLint("NewApi")
public class FloatViewImpl {

	public static final String TAG = "FloatViewImpl";

	private static FloatViewImpl instance = null; // 全局对象

	private WindowManager windowManager; // windowManager
	private WindowManager.LayoutParams layoutParams; // 悬浮球LayoutParams

	private RelativeLayout rootLayout; // 浮动窗口按钮 根节点Layout
	private RelativeLayout redDotLayout; // 带有红点的布局
	private RelativeLayout iconLayout; // 不带有红点的布局
	private ImageView floatIcon;
	private ImageView redDotBg; // 红点的背景图
	private ImageView redDotCenter; // 红点的中心图

	/**
	 * True between ACTION_DOWN and ACTION_UP; it blocks slideOut and the dimming in FadeHandler
	 * while a finger is down.
	 */
	private boolean touching; // 是否点击悬浮框
	/**
	 * Window-space x of the button's top-left at drag end (raw x minus half the measured width);
	 * computeEdgePosition compares it with half the screen width.
	 */
	private float touchOffsetX; // 拖动结束时的X坐标offset
	private float touchOffsetY; // 拖动结束时的Y坐标offset
	/**
	 * Chosen by computeEdgePosition; it sets which way slideOut and slideIn move the icon.
	 */
	private boolean onLeftSide = true; // 是否停留在左侧
	private boolean portrait = false; // 是否竖屏
	/**
	 * Set by slideOut and cleared by slideIn; a tap or drag while hidden schedules a fade-in
	 * first.
	 */
	private boolean hidden = false; // 是否隐藏
	private AnimatorSet animatorSet;

	private static final int MSG_FADE_OUT = 1; // 消失
	private static final int MSG_FADE_IN = 2; // 显示
	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that built this object.
	 */
	private FadeHandler handler = new FadeHandler();

	/**
	 * Reset on each ACTION_DOWN and set by onDrag once movement passes 10 px; ACTION_UP reads it
	 * to choose between click and drag end.
	 */
	private boolean dragged = false;
	private float downX;
	private float downY;
	private Activity activity;

	public static synchronized FloatViewImpl getInstance(Activity activity) {
		if (instance == null) {
			instance = new FloatViewImpl(activity);
		}
		return instance;
	}

	private FloatViewImpl(Activity activity){
		Logger.msg("当前的activity:"+this.activity +"\t 传入的activity:"+activity);
		// this.activity is null at construction, so only BaseActivity arguments are rejected. They
		// leave activity null, and initView then fails on getSystemService.
		if (!(activity instanceof BaseActivity) && this.activity == null){
			this.activity = activity;
		}
	}

	/**
	 * 初始化悬浮窗
	 */
	private void initView() {

		try {
			if (windowManager == null) {
				windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			}

			// The view is built only once; later show calls just toggle visibility while
			// rootLayout exists.
			if (rootLayout == null) {
				// 初始化根节点Layout
				rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(
						MResource.getIdByName(activity, "layout", "float_qifeng_layout"), null);
				//  初始化layoutParams全局变量
				layoutParams = new WindowManager.LayoutParams();
				layoutParams.type = 1028;
				layoutParams.format = PixelFormat.RGBA_8888; // 透明
				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不需要获取输入焦点
				// 调整悬浮窗到左上角
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP; //
				layoutParams.x = 0;
				layoutParams.y = 0;
				// 透明度
				layoutParams.alpha = 1.0f;
				// 悬浮窗大小
				layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

				if (windowManager != null && rootLayout != null && layoutParams != null ) {
					windowManager.addView(rootLayout, layoutParams);// 将悬浮窗控件添加到WindowManager
					// Child setup runs only after addView succeeds, so updatePosition inside it
					// can call updateViewLayout on an attached view.
					initChildViews();
				} else {
					throw new Exception("空指指针了");
				}
			}
		} catch (java.lang.IllegalArgumentException e) {
			// This path only logs. rootLayout may already be set here, and then show will not call
			// initView again.
			Log.e("Exception","初始化浮标 IllegalArgumentException");

		} catch (Exception e) {
			Log.e("Exception","初始化浮标Exception");
			Logger.msg("获取mWindowManager失败");
			// Any other failure runs remove, which nulls the view, window manager, activity and
			// singleton.
			remove();
		}
	}

	/**
	 * 初始化子控件事件
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initChildViews() {

		if (rootLayout != null) {

			floatIcon = rootLayout.findViewById(MResource.getIdByName(activity, "id", "iv_float"));
			redDotLayout = rootLayout.findViewById(MResource.getIdByName(activity, "id",
					"float_reddot_relative"));
			iconLayout = rootLayout.findViewById(MResource.getIdByName(activity, "id", "iv_float_rel"));

			// When showRedDot is set, the red-dot layout replaces the plain icon. FadeHandler then skips
			// the half-slide animations.
			if(YTAppService.showRedDot){
				redDotLayout.setVisibility(View.VISIBLE);
				floatIcon.setVisibility(View.GONE);
				startRedDotAnimation();
			}else {
				if (YTAppService.noElement) {
					floatIcon.setImageResource(MResource.getIdByName(activity, "drawable", "floating_view_icon_normal_no_element"));
				}else{
					floatIcon.setImageResource(MResource.getIdByName(activity, "drawable", "floating_view_icon_normal"));
				}
			}

			// 计算根节点宽度
			rootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


			// 设置触摸滚动事件
			if (iconLayout != null) {
				iconLayout.setOnTouchListener(new TouchListener());
			}

			if (redDotLayout != null) {
				redDotLayout.setOnTouchListener(new TouchListener());
			}

			// touchOffsetX and touchOffsetY are still 0 at this point, so the first placement is
			// the top-left edge, and a fade-out is queued for 5 s later.
			updatePosition();
		}
	}

	/* 处理触摸事件 */

	/**
	 * 划出一半
	 */
	@SuppressLint("NewApi")
	private void slideOut(View view, boolean onLeftSide) {
		// Skips sliding while a finger is down, and leaves hidden unchanged in that case.
		if (view == null || touching) {
			return;
		}

		hidden = true;

		// 上下位置不变
		ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0.f, 0.f);

		// 移到一半 左右位置改变
		int distance = view.getWidth() / 2;
		ObjectAnimator translationX = onLeftSide ? ObjectAnimator.ofFloat(view, "translationX", 0.f, -distance)
				: ObjectAnimator.ofFloat(view, "translationX", 0.f, distance);

		translationY.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						Logger.msg("动画结束");
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});

		// Cancelling the previous set stops a slide-in and a slide-out from running on the same
		// view at the same time.
		if (animatorSet != null) {
			animatorSet.cancel();
		}
		animatorSet = new AnimatorSet();

		animatorSet.playTogether(translationY, translationX);
		animatorSet.setDuration(1000);
		animatorSet.start();
	}

	/**
	 * 划入
	 */
	@SuppressLint("NewApi")
	private void slideIn(View view, boolean onLeftSide) {
		if (view == null) {
			return;
		}

		hidden = false;

		// 上下位置不变
		ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0.f, 0.f);

		// 移到一半 左右位置改变
		int distance = view.getWidth() / 2;
		// Mirrors slideOut but starts from the half-hidden offset: for a 120 px icon on the left
		// it goes from -60 back to 0 in 100 ms.
		ObjectAnimator translationX = onLeftSide ? ObjectAnimator.ofFloat(view, "translationX", -distance, 0.f)
				: ObjectAnimator.ofFloat(view, "translationX", distance, 0.f);

		if (animatorSet != null) {
			animatorSet.cancel();
		}
		animatorSet = new AnimatorSet();

		animatorSet.playTogether(translationY, translationX);
		animatorSet.setDuration(100);
		animatorSet.start();
	}

	/**
	 * 启动红点渐变和放大缩小的动画
	 */
	private void startRedDotAnimation() {

		if (rootLayout != null) {

			redDotBg = rootLayout
					.findViewById(MResource.getIdByName(activity, "id", "float_reddot_bgimg"));
			redDotCenter = rootLayout.findViewById(MResource.getIdByName(activity, "id",
					"float_reddot_centerimg"));

			if (redDotBg != null) {
				// The background fades from 0 to 1 over 500 ms and reverses forever, giving a
				// steady pulse.
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
				alphaAnimation.setDuration(500);
				alphaAnimation.setRepeatCount(Animation.INFINITE);
				alphaAnimation.setRepeatMode(Animation.REVERSE);
				redDotBg.setAnimation(alphaAnimation);
				alphaAnimation.start();
			}

			if (redDotCenter != null) {
				// A 1% scale about a pivot at 0.99 of the view's own size, repeating in reverse
				// every 500 ms; remove clears it with clearAnimation.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.01f, 1.0f, 1.01f, Animation.RELATIVE_TO_SELF,
						0.99f, Animation.RELATIVE_TO_SELF, 0.99f);
				scaleAnimation.setDuration(500);
				scaleAnimation.setRepeatCount(Animation.INFINITE);
				scaleAnimation.setRepeatMode(Animation.REVERSE);
				redDotCenter.setAnimation(scaleAnimation);
				scaleAnimation.start();
			}
		}
	}

	private void onIconClick() {
		// The panel only opens when isFastClick2(1500) returns false; otherwise a toast is shown
		// and no fade is rescheduled.
		if (!PublicUtil.isFastClick2(1500)) {
			openMainView();
			if (hidden) {
				// If the button had slid out, it first comes back after 100 ms, and a fresh
				// fade-out is then set for 5 s.
				scheduleFadeIn(100);
			}
			scheduleFadeOut(5000);
		}else {
			Toast.makeText(activity, "大侠，请慢一些…", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 安排在time后淡出
	 */
	private void scheduleFadeOut(long time) {

		if (handler == null) {
			handler = new FadeHandler();
		}

		// Removing any pending fade-out means only the latest request counts. Example: a tap at 0
		// s and another at 3 s fade out at 8 s, not at 5 s.
		handler.removeMessages(MSG_FADE_OUT);
		Message msg = handler.obtainMessage(MSG_FADE_OUT);
		handler.sendMessageDelayed(msg, time);
	}

	/**
	 * 安排在time后淡入
	 */
	private void scheduleFadeIn(long time) {

		if (handler == null) {
			handler = new FadeHandler();
		}

		// As with fade-out, a new fade-in replaces one that is still pending.
		handler.removeMessages(MSG_FADE_IN);
		Message msg = handler.obtainMessage(MSG_FADE_IN);
		handler.sendMessageDelayed(msg, time);
	}

	/* 处理淡入淡出 */

	@SuppressLint("HandlerLeak")
	class FadeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				// In red-dot mode the icon never slides, but the window is still dimmed to 0.4
				// unless a finger is down.
				case MSG_FADE_OUT:
					// 滑动方块
					if (!YTAppService.showRedDot) {
						slideOut(iconLayout, onLeftSide);
					}

					// 浮窗透明度从1变成0.4
					if (!touching) {
						layoutParams.alpha = 0.4f;
						try {
							if(windowManager != null && rootLayout != null)
								windowManager.updateViewLayout(rootLayout, layoutParams);
						} catch (Exception e){
							Log.e("catch", "err: ", e);
						}
					}

					break;
				// Fade-in always restores full opacity, whether or not the icon slid.
				case MSG_FADE_IN:
					// 滑动方块
					if (!YTAppService.showRedDot) {
						slideIn(iconLayout, onLeftSide);
					}

					// 浮窗透明度恢复为1
					layoutParams.alpha = 1.0f;
					try {
						if(windowManager != null && rootLayout != null)
							windowManager.updateViewLayout(rootLayout, layoutParams);
					} catch (Exception e){
						Log.e("catch", "err: ", e);
					}
					break;
			}
		}
	}

	/* 触摸监听器 */

	class TouchListener implements View.OnTouchListener {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			// Portrait mode is read again on every touch event, so computeEdgePosition sees the
			// current screen setting.
			portrait = (YTSDKManager.getInstance(activity).getScreenView() == 1);

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					Logger.msg("down = " + downX + " == " + downY);
					dragged = false;
					touching = true;
					break;
				case MotionEvent.ACTION_MOVE:
					onDrag(event);
					break;
				case MotionEvent.ACTION_UP:
					touching = false;

					if (!dragged) {
						onIconClick();
					} else {
						onDragEnd(event);
					}
					break;
			}
			// Returning true consumes every event, so the listener receives the MOVE and UP events
			// that follow.
			return true;
		}
	}

	/**
	 * 拖动悬浮窗
	 *
	 * @param event
	 */
	private void onDrag(MotionEvent event) {
		float moveX = event.getRawX();
		float moveY = event.getRawY();
		Logger.msg("move = " + moveX + " == " + moveY);

		// Either axis must move more than 10 px. Example: dx 50 with dy 5 is a drag, dx 5 with dy 5 a tap.
		if (Math.abs(downY - moveY) > 10 || Math.abs(downX - moveX) > 10) {

			dragged = true;

			// When the button is hidden, crossing the threshold only schedules a fade-in; the
			// window moves on later MOVE events once hidden is false.
			if (hidden) {
				// 如果浮窗是隐藏的，先显示出来
				scheduleFadeIn(100);
			} else {
				layoutParams.alpha = 1.0f;
				// Centres the window on the finger. Example: raw x 500 with a 120 px measured
				// width gives x 440.
				layoutParams.x = (int) (moveX - rootLayout.getMeasuredWidth() / 2);
				layoutParams.y = (int) (moveY - rootLayout.getMeasuredHeight() / 2);
				Logger.msg("更新view的位置" + layoutParams.x + " == " + layoutParams.y);
				windowManager.updateViewLayout(rootLayout, layoutParams);
			}
		}
	}

	/**
	 * 拖动结束滚动到侧边
	 *
	 * @param event
	 */

	private void onDragEnd(MotionEvent event) {
		// Uses the same centring as onDrag, then updatePosition resets x and y and snaps to an
		// edge.
		touchOffsetX = event.getRawX() - rootLayout.getMeasuredWidth() / 2;
		touchOffsetY = event.getRawY() - rootLayout.getMeasuredHeight() / 2;
		updatePosition();
	}

	/* 更新位置 */

	private void updatePosition() {
		try {
			// x starts from 0, so computeEdgePosition only needs to set x for a right-side snap;
			// left is the default.
			layoutParams.x = 0;
			layoutParams.y = 0;
			computeEdgePosition();
			windowManager.updateViewLayout(rootLayout, layoutParams);
			// Every reposition restarts the 5 s idle timer before the button dims and slides.
			scheduleFadeOut(5000);
		} catch (java.lang.IllegalArgumentException e) {
			Log.e("Exception","浮标移动 IllegalArgumentException");
		} catch (Exception e) {
			Log.e("Exception","浮标移动Exception");
		}
	}


	/**
	 * 吸在边缘
	 */
	private void computeEdgePosition() {
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		// Example: on a 1080 px wide screen, touchOffsetX 700 gives onLeftSide false and x 1080,
		// the right edge.
		onLeftSide = touchOffsetX < screenWidth / 2;

		if (!portrait) {

			if (touchOffsetX > screenWidth / 2) {
				// 吸到右侧
				 layoutParams.x = screenWidth;
				// 需要隐藏底部虚拟键盘
				VirtualkeyboardHeight.hideBottomUIMenu(activity);
			}

		} else {
			if (touchOffsetX > screenWidth / 2) {
				// 吸到右侧
				layoutParams.x = screenWidth;
			}

			// Only in portrait, and only when the button's top is within 100 px of the screen
			// height. Example: height 1920 and offset 1850 give 70, so the bottom UI is hidden.
			if (Math.abs(touchOffsetY - screenHeight) < 100) {
				// 靠近底部时需要隐藏底部虚拟键盘
				VirtualkeyboardHeight.hideBottomUIMenu(activity);
			}
		}

		// The vertical position is kept where the drag ended and only the horizontal one snaps.
		layoutParams.y = (int) touchOffsetY;
	}


	/* 打开主界面 */

	/**
	 * 显示主界面
	 */
	private void openMainView() {
		// A tap passes null FloatData; FloatMainView does not read floatData in its bindContent.
		FloatMainView.getInstance(activity).show(null);
	}

	/* 外部提供的接口 */

	/**
	 * 移除浮动窗口
	 */
	public void remove() {
		Logger.msg("移除浮窗");
		try {

			// The red-dot animations are cleared before the window is removed, because the view
			// references are kept after teardown.
			if (redDotBg != null) {
				redDotBg.clearAnimation();
			}
			if (redDotCenter != null) {
				redDotCenter.clearAnimation();
			}
			if(rootLayout != null) {
				if (windowManager == null) {
					windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
				}
				if (windowManager != null) {
					windowManager.removeView(rootLayout);
				}
			}

			if (redDotLayout != null) {
				redDotLayout.clearAnimation();
			}

			if (iconLayout != null) {
				iconLayout.clearAnimation();
			}

		} catch (java.lang.IllegalArgumentException e) {
			Log.e("catch", "err: ", e);
		} catch (Exception e) {
			Log.e("FloatViewImpla","移除浮窗错误");
			Log.e("catch", "err: ", e);
		} finally {
			// The finally block runs even if removeView threw. The object is left without a view,
			// window manager or activity, and the singleton is cleared, so callers must call
			// getInstance with an activity again.
			if (rootLayout != null) {
				rootLayout = null;
			}
			if (windowManager != null) {
				windowManager = null;
			}
			if (activity != null) {
				activity = null;
			}
			instance = null;
		}
	}

	/**
	 * 是否显示着Logo
	 *
	 * @return
	 */
	public boolean isIconVisible() {
		// Returns false in red-dot mode, because floatIcon is set to GONE there.
		return floatIcon != null && floatIcon.getVisibility() == View.VISIBLE;
	}

	/**
	 * 显示
	 */
	public void show() {

		Logger.msg("显示浮窗YTAppService.isLogin:" + YTAppService.isLogin + "\t instance:" + instance + "\t mFloatLayout:" + rootLayout);

		// Only shows the button while logged in; otherwise it hides it.
		if (YTAppService.isLogin) {
			 if (instance != null) {
				 if(rootLayout != null){
					if( rootLayout.getVisibility() == View.GONE){
						rootLayout.setVisibility(View.VISIBLE);
					}
				}else {
					// This calls initView on the static instance, which builds and attaches the
					// window the first time.
					instance.initView();
				}
			}
		} else {
			hide();
		}
	}

	/**
	 * 隐藏
	 */
	public void hide() {
		Logger.msg("隐藏浮窗:"+rootLayout);
		// GONE keeps the window attached, so show can restore it without adding it again.
		if (rootLayout != null &&  rootLayout.getVisibility() == View.VISIBLE) {
			rootLayout.setVisibility(View.GONE);
		}
	}

}
