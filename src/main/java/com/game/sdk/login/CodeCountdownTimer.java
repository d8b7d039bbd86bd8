/*
 * Drives a countdown button. While the timer runs, each tick greys the bound view, disables clicks
 * and shows the seconds left; on finish it restores the orange background and clickability.
 * bindTarget must be called before start, because both callbacks use the view and activity fields.
 */
package com.game.sdk.login;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.game.sdk.utils.MResource;

public class CodeCountdownTimer  extends CountDownTimer {

    private View view;
    private Activity activity;

    public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void bindTarget(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        view.setBackgroundResource(MResource.getIdByName(activity, "drawable", "backgroud_orange"));
        view.setClickable(true);
        if (view instanceof Button) {
            ((Button) view).setText("重新发送");
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setBackgroundResource(MResource.getIdByName(activity, "drawable", "backgroud_gray_c3"));
        view.setClickable(false);
        // Only a Button gets new text; other views change only background and clickability.
        // Integer division truncates, so 59,800 ms left shows 59.
        if (view instanceof Button) {
            ((Button) view).setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }
    }
}
