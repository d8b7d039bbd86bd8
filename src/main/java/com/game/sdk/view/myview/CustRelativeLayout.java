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
        boolean v;
        if (event.getKeyCode() == 4) {
            Logger.msg("");
            // 关闭界面
            FloatMainView.closeMainView();

            FloatNoticeView.closeNotice();

            v = false;
        } else {
            v = super.dispatchKeyEvent(event);
        }
        return v;
    }
}
