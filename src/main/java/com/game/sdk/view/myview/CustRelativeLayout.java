/*
 * Root layout that treats the Back key as a command to close the SDK's main float panel and its
 * notice view, while other keys dispatch normally.
 */
package com.game.sdk.view.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.floatview.FloatNoticeView;
import com.game.sdk.utils.Logger;

public class CustRelativeLayout extends RelativeLayout {

    public CustRelativeLayout(Context context) {
        super(context);
    }

    public CustRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        // Both the down event and the up event of one press arrive here, so both close calls run
        // twice. Returning false leaves the key unconsumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Logger.msg("");
            // 关闭界面
            FloatMainView.closeMainView();

            FloatNoticeView.closeNotice();

            handled = false;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
}
