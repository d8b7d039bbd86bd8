package com.u8.sdk;

import static org.junit.Assert.assertEquals;

import com.game.example.GameDriver;
import com.game.example.PluginGameActivity;
import com.ktgame.sj.platform.SJSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The channel's init result reaches the host; after a success a second init does nothing (its own JVM: the first init of the process). */
@RunWith(RobolectricTestRunner.class)
public class PluginInitTest {

    @Test
    public void initFailsWithoutTheChannelServerThenSucceedsOnce() throws Exception {
        List<SJSDK.Result> results = SJSDK.getInstance().results;
        System.clearProperty("stub.server");
        Robolectric.buildActivity(PluginGameActivity.class).setup();
        assertEquals("[onInitResult(2, result info:初始化失败:没有设置渠道服务器)]", results.toString());

        GameDriver d = new GameDriver();
        d.startPlugin();
        assertEquals(2, results.size());
        assertEquals(1, results.get(1).code);
        assertEquals("onInitResult", results.get(1).name);

        d.startPlugin();
        assertEquals(2, results.size());
    }
}
