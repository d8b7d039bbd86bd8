/*
 * The example game of the aggregator plug-in (ExamplePlugin): the game's part and no more. In onCreate
 * it starts the host program (SJSDK), which loads the plug-in with this Activity; its buttons make
 * the calls a game makes through the host's user and pay plug-ins. The fields are what a player
 * would type. The host keeps every result the plug-in reports (SJSDK.results).
 */
package com.game.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ktgame.sj.bean.SJPayParams;
import com.ktgame.sj.bean.SJSDKParams;
import com.ktgame.sj.bean.SJUserExtraData;
import com.ktgame.sj.platform.SJSDK;

import java.util.Collections;

public class PluginGameActivity extends Activity {

    public EditText serverId;
    public EditText serverName;
    public EditText roleId;
    public EditText roleName;
    public EditText roleLevel;
    /**
     * Sent as text to setTurn.
     */
    public EditText turn;
    /**
     * Parsed with Integer.parseInt on each pay tap, so "1200" becomes 1200; text that is not an
     * integer, such as "", throws NumberFormatException inside the click listener.
     */
    public EditText price;
    /**
     * Parsed as an int on each role submit; default "2".
     */
    public EditText dataType;
    public Button login;
    public Button logout;
    public Button switchLogin;
    public Button pay;
    public Button submitRole;
    public Button exit;
    /** When the role was made, in milliseconds. */
    public final long roleCreateTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        // Reuses ExampleGameActivity's static helpers, so these views also carry no ids and stack
        // in call order.
        serverId = ExampleGameActivity.field(this, screen, "1");
        serverName = ExampleGameActivity.field(this, screen, "一区");
        roleId = ExampleGameActivity.field(this, screen, "1001");
        roleName = ExampleGameActivity.field(this, screen, "剑客");
        roleLevel = ExampleGameActivity.field(this, screen, "45");
        turn = ExampleGameActivity.field(this, screen, "1");
        price = ExampleGameActivity.field(this, screen, "600");
        dataType = ExampleGameActivity.field(this, screen, "2");
        login = ExampleGameActivity.button(this, screen, "登录");
        logout = ExampleGameActivity.button(this, screen, "注销");
        switchLogin = ExampleGameActivity.button(this, screen, "切换账号");
        pay = ExampleGameActivity.button(this, screen, "支付");
        submitRole = ExampleGameActivity.button(this, screen, "上报角色");
        exit = ExampleGameActivity.button(this, screen, "退出");
        setContentView(screen);

        // The host starts after the screen is set and before any listener exists; its only
        // parameter is a one-entry map holding the game name.
        SJSDK.getInstance().init(this, new SJSDKParams(Collections.singletonMap("gameName", "示例游戏")));

        // getUser() is called on every tap, so each call goes to the user plug-in the host holds
        // at that moment.
        login.setOnClickListener(v -> SJSDK.getInstance().getUser().login());
        logout.setOnClickListener(v -> SJSDK.getInstance().getUser().logout());
        switchLogin.setOnClickListener(v -> SJSDK.getInstance().getUser().switchLogin());
        // Each tap builds fresh SJPayParams from the fields' current text, so edits between taps
        // change the next order.
        pay.setOnClickListener(v -> {
            SJPayParams params = new SJPayParams();
            params.setProductId("p1");
            params.setProductName("元宝");
            params.setProductDesc("60元宝");
            params.setPrice(Integer.parseInt(ExampleGameActivity.text(price)));
            params.setServerId(ExampleGameActivity.text(serverId));
            params.setServerName(ExampleGameActivity.text(serverName));
            params.setRoleId(ExampleGameActivity.text(roleId));
            params.setRoleName(ExampleGameActivity.text(roleName));
            // The role level is parsed to an int for pay but sent as text to submitExtraData
            // below.
            params.setRoleLevel(Integer.parseInt(ExampleGameActivity.text(roleLevel)));
            // "order-" plus the current milliseconds, so taps in different milliseconds send
            // different ids.
            params.setOrderID("order-" + System.currentTimeMillis());
            SJSDK.getInstance().getPay().pay(params);
        });
        submitRole.setOnClickListener(v -> {
            SJUserExtraData data = new SJUserExtraData();
            data.setDataType(Integer.parseInt(ExampleGameActivity.text(dataType)));
            // The server id is parsed to an int here, though pay sends it as text.
            data.setServerID(Integer.parseInt(ExampleGameActivity.text(serverId)));
            data.setServerName(ExampleGameActivity.text(serverName));
            data.setRoleID(ExampleGameActivity.text(roleId));
            data.setRoleName(ExampleGameActivity.text(roleName));
            data.setRoleLevel(ExampleGameActivity.text(roleLevel));
            data.setTurn(ExampleGameActivity.text(turn));
            // roleCreateTime was fixed when the activity was built, so every submit sends the same
            // creation time, while the level-up time is the tap's own millisecond clock.
            data.setRoleCreateTime(roleCreateTime);
            data.setRoleLevelUpTime(System.currentTimeMillis());
            SJSDK.getInstance().getUser().submitExtraData(data);
        });
        exit.setOnClickListener(v -> SJSDK.getInstance().getUser().exit());
    }
}
