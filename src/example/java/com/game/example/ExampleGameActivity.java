/*
 * The example game: the game's part and no more. It starts the SDK in onCreate, has one button per
 * public call a game makes, forwards its lifecycle and permission results to the SDK, and prints
 * every callback the SDK makes. The fields are what a player would type.
 */
package com.game.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.game.sdk.YTSDKManager;
import com.game.sdk.callback.GameOutCallback;
import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.init.InitCallback;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LogincallBack;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.login.RolekCallback;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.PaymentCallbackInfo;
import com.game.sdk.pay.PaymentErrorMsg;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExampleGameActivity extends Activity {

    /** Every callback the SDK made, in order, as printed. */
    public final List<String> callbacks = new CopyOnWriteArrayList<>();
    /**
     * The six fields are read through text() only when a button is tapped, so text typed after
     * onCreate reaches the next SDK call; untouched, a pay tap sends money "6", server "1" and
     * role "1001".
     */
    public EditText money;
    public EditText serverId;
    public EditText serverName;
    public EditText roleId;
    public EditText roleName;
    public EditText roleGrade;
    /**
     * The buttons are public so a driver can call performClick on them directly, without looking
     * them up in the view tree.
     */
    public Button login;
    public Button pay;
    public Button createRole;
    public Button upgradeRole;
    public Button realName;
    public Button switchAccount;
    public Button showFloat;
    public Button hideFloat;
    public Button notificationBar;
    public Button exit;
    /**
     * Assigned in onCreate before any click listener is set, so every listener that uses it finds
     * it set; the static YTSDKManager calls don't use it.
     */
    private YTSDKManager sdk;

    /**
     * Shared by showLogin and switchAccount, so both paths print the same loginSuccess and
     * loginError lines; GameDriver.login waits for the "loginSuccess" prefix.
     */
    private final OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void loginSuccess(LogincallBack result) {
            print("loginSuccess mem_id=" + result.mem_id + " user_token=" + result.user_token);
        }

        @Override
        public void loginError(LoginErrorMsg error) {
            print("loginError " + error.msg);
        }
    };

    /**
     * Shared by createRole and upgradeRole, so a printed role line does not tell which of the two
     * calls it answers.
     */
    private final RolekCallback roleCallback = new RolekCallback() {
        @Override
        public void onSuccess(Object result) {
            print("role onSuccess");
        }

        @Override
        public void onFailure(Object result) {
            // The result is joined by string concatenation, so a null result prints as "null" and
            // does not throw.
            print("role onFailure " + result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code with no ids, so GameDriver.find, which looks views up by id name, matches
        // only views in the SDK's windows; these controls are reached through the public fields.
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        // field() adds each view as it is called, so this call order is the top-to-bottom order on
        // screen.
        money = field(this, screen, "6");
        serverId = field(this, screen, "1");
        serverName = field(this, screen, "一区");
        roleId = field(this, screen, "1001");
        roleName = field(this, screen, "剑客");
        roleGrade = field(this, screen, "10");
        login = button(this, screen, "登录");
        pay = button(this, screen, "支付");
        createRole = button(this, screen, "创建角色");
        upgradeRole = button(this, screen, "角色升级");
        realName = button(this, screen, "实名认证");
        switchAccount = button(this, screen, "切换账号");
        showFloat = button(this, screen, "显示浮标");
        hideFloat = button(this, screen, "隐藏浮标");
        notificationBar = button(this, screen, "通知栏");
        exit = button(this, screen, "退出");
        setContentView(screen);

        // Both init outcomes print a line that starts with "onInit", so ExampleGame's wait for
        // that prefix returns on success or failure alike.
        sdk = YTSDKManager.getInstance(this, new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                print("onInitSuccess " + msg);
            }

            @Override
            public void onInitFail(String msg) {
                print("onInitFail " + msg);
            }
        });
        // Runs after getInstance, so the manager has already been given this activity and the init
        // callback when the create hook runs.
        YTSDKManager.onCreateSdk(this);

        login.setOnClickListener(v -> sdk.showLogin(this, true, loginListener));
        // Money goes as the field's text, not a number; the order id is "order-" plus the current
        // milliseconds, so taps in different milliseconds send different ids.
        pay.setOnClickListener(v -> sdk.showPay(this, text(roleId), text(money), text(serverId), "p1", "元宝",
                "60元宝", "order-" + System.currentTimeMillis(), text(serverName), text(roleName), new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo info) {
                        print("paymentSuccess money=" + info.money + " msg=" + info.msg);
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg error) {
                        print("paymentError code=" + error.code + " msg=" + error.msg + " money=" + error.money);
                    }
                }));
        // Creating and upgrading a role send the same six values in the same order; only the SDK
        // method differs.
        createRole.setOnClickListener(v -> sdk.addUserRole(this, text(serverName), text(serverId), text(roleName),
                text(roleId), text(roleGrade), roleCallback));
        upgradeRole.setOnClickListener(v -> sdk.upGradeRole(this, text(serverName), text(serverId), text(roleName),
                text(roleId), text(roleGrade), roleCallback));
        // Only onRealSuccess is overridden, so this game prints a line for a successful real-name
        // check only.
        realName.setOnClickListener(v -> sdk.showRealName(this, new RealNameCallback() {
            @Override
            public void onRealSuccess(String json) {
                print("onRealSuccess " + json);
            }
        }));
        switchAccount.setOnClickListener(v -> sdk.switchAccount(this, loginListener));
        // The float and notification calls are static and take no activity, unlike the instance
        // calls above.
        showFloat.setOnClickListener(v -> YTSDKManager.showFloatView());
        hideFloat.setOnClickListener(v -> YTSDKManager.hidFloatView());
        notificationBar.setOnClickListener(v -> YTSDKManager.showNotificationBar());
        exit.setOnClickListener(v -> sdk.doOutAdavert(this, true, new GameOutCallback() {
            @Override
            public void onSuccess(String msg) {
                print("exit onSuccess " + msg);
            }

            @Override
            public void onFail(String msg) {
                print("exit onFail " + msg);
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle hook runs the framework's super method first and only then the SDK's.
        YTSDKManager.onResumeSdk(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YTSDKManager.onPauseSdk(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YTSDKManager.onDestroySdk(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasFocus is not forwarded; the SDK gets only the activity.
        YTSDKManager.onWindowFocusChangedSdk(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the SDK unchanged; GameDriver.answerPermissions calls this method itself
        // after filling the grant array.
        YTSDKManager.requestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * The line is added to the list before printing; the list is a CopyOnWriteArrayList, so the
     * driver can index it while SDK callbacks append, and each line's index is what GameDriver's
     * waits record as returned.
     */
    private void print(String line) {
        callbacks.add(line);
        System.out.println("[game] " + line);
    }

    /**
     * Static so PluginGameActivity builds its screen with the same helpers.
     */
    static EditText field(Activity activity, LinearLayout screen, String value) {
        EditText e = new EditText(activity);
        e.setText(value);
        screen.addView(e);
        return e;
    }

    static Button button(Activity activity, LinearLayout screen, String label) {
        Button b = new Button(activity);
        b.setText(label);
        screen.addView(b);
        return b;
    }

    /**
     * Returns the text at call time, never a cached value.
     */
    static String text(EditText e) {
        return e.getText().toString();
    }
}
