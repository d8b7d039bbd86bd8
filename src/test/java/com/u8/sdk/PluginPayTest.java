package com.u8.sdk;

import static org.junit.Assert.assertEquals;

import com.game.example.GameDriver;
import com.game.example.PluginGameActivity;
import com.ktgame.sj.platform.SJSDK;
import com.solnevio.rhsdk.bean.PayParams;
import com.solnevio.rhsdk.plugin.PayPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** C4: the game's order reaches the channel's billing with "0" for empty fields; unpaid reaches the host as 13. */
@RunWith(RobolectricTestRunner.class)
public class PluginPayTest {

    @Test
    public void unpaidOrderReachesTheHost() throws Exception {
        List<SJSDK.Result> results = SJSDK.getInstance().results;
        GameDriver d = new GameDriver();
        PluginGameActivity game = d.startPlugin();
        game.roleId.setText("");
        game.price.setText("1200");
        int n = results.size();
        game.pay.performClick();
        d.idle();
        assertEquals("[onResult(13, pay failed.)]", results.subList(n, results.size()).toString());
        PayParams order = PayPlugin.getInstance().orders.get(0);
        assertEquals("0", order.getRoleId());
        assertEquals("0", order.getVip());
        assertEquals("1", order.getServerId());
        assertEquals(1200, order.getPrice());
        assertEquals(45, order.getRoleLevel());
        assertEquals("p1", order.getProductId());
    }
}
