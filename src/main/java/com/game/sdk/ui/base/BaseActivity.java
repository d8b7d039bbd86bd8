/*
 * Base activity for SDK screens that swaps whole content views through a stack instead of starting
 * new activities. pushView makes a view current and keeps the previous one below it. popView
 * returns to that one, or finishes the activity when nothing is below. It also forwards pause and
 * resume to AdvertUtil and dismisses any LoadingDialog on destroy.
 */
package com.game.sdk.ui.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.view.dialog.LoadingDialog;

import java.util.Stack;

public class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";
	protected Stack<View> viewStack = new Stack<View>();

	protected void onDestroy() {
		super.onDestroy();
		LoadingDialog.dismissIfActive(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Orientation is requested before super.onCreate, and only FullwebViewActivity is locked
		// to portrait.
		lockPortrait();
		super.onCreate(savedInstanceState);
	}

	protected void lockPortrait() {
		if (this instanceof FullwebViewActivity)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/* 压入新的界面 */
	protected void pushView(View view) {
		// stack中存在view，则清除上一view的Focus
		if (viewStack.size() > 0) {
			View top = viewStack.peek();
			top.clearFocus();
		}
		// 入栈
		viewStack.push(view);
		// setContent
		setContentView(view);
		// 对当前view设置Focus
		view.requestFocus();
	}

	/* 弹出上一个界面 */
	protected void popView() {
		// With one or zero views left this finishes the activity instead of popping, so popView
		// never empties the stack.
		if (viewStack.size() > 1) {
			// 出栈，当前view清除焦点
			View nextView = viewStack.pop();
			nextView.clearFocus();
			// 获得stack next view，并setContent
			nextView = viewStack.peek();
			setContentView(nextView);
			// 设置新的view获得焦点
			nextView.requestFocus();
		} else {
			finish();
		}
	}

	/* 判断是否有上一个界面 */
	public Boolean hasPreviousView() {
		return viewStack != null && viewStack.size() > 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdvertUtil.onPause(this) ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdvertUtil.onResume(this) ;
	}

}
