/*
 * The start of the aggregator plug-in: runs its example game against the stand-in server. The
 * host program (the SJSDK stand-in) loads the plug-in with the game's Activity; the game logs in,
 * pays, reports its role and exits, and this prints every result the plug-in reports to its host,
 * what the channel received and what the screen shows.
 * Run with: mvn -q test -Dtest=ExamplePlugin
 */
package com.game.example;

import com.ktgame.sj.platform.SJSDK;
import com.solnevio.rhsdk.bean.PayParams;
import com.solnevio.rhsdk.bean.UserExtraData;
import com.solnevio.rhsdk.plugin.PayPlugin;
import com.solnevio.rhsdk.plugin.UserPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamplePlugin {

    private final List<SJSDK.Result> results = SJSDK.getInstance().results;
    private int printed;

    @Test
    public void play() throws Exception {
        GameDriver d = new GameDriver();
        PluginGameActivity game = d.startPlugin();
        printResults("started");

        game.login.performClick();
        d.waitForResult("onLoginResult", printed);
        printResults("login");

        game.roleId.setText("");
        game.price.setText("1200");
        game.pay.performClick();
        d.waitForResult("onResult", printed);
        printResults("pay");
        PayParams order = PayPlugin.getInstance().orders.get(0);
        System.out.println("[channel] order " + order.getCpOrderID() + " product=" + order.getProductId()
                + " price=" + order.getPrice() + " role=" + order.getRoleId() + " vip=" + order.getVip());

        game.roleId.setText("1001");
        game.roleLevel.setText("1045");
        game.turn.setText("3");
        game.submitRole.performClick();
        UserExtraData role = UserPlugin.getInstance().extraData.get(0);
        System.out.println("[channel] role data type=" + role.getDataType() + " level=" + role.getRoleLevel()
                + " created=" + role.getRoleCreateTime() + "s game=" + role.getGameName());

        game.exit.performClick();
        d.idle();
        System.out.println("[screen] exit:" + d.dialog());
        d.close();
    }

    private void printResults(String step) {
        System.out.println("[game] " + step);
        for (; printed < results.size(); printed++) {
            System.out.println("[host] " + results.get(printed));
        }
    }
}
