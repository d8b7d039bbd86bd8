package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.game.example.GameDriver;
import com.game.example.PluginGameActivity;
import com.ktgame.sj.platform.SJSDK;
import com.solnevio.rhsdk.plugin.UserPlugin;
import com.solnevio.rhsdk.tasks.VerifyTokenTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** C7: a token the server rejects gives no callback; a channel with its own real-name check answers it. */
@RunWith(RobolectricTestRunner.class)
public class PluginTokenCheckTest {

    @Test
    public void rejectedTokenIsSilentAndTheChannelsRealNameCheckAnswers() throws Exception {
        List<SJSDK.Result> results = SJSDK.getInstance().results;
        GameDriver d = new GameDriver();
        PluginGameActivity game = d.startPlugin();
        int n = results.size();
        VerifyTokenTask forged = new VerifyTokenTask();
        forged.execute("forged-token");
        assertTrue(d.waitFor(() -> forged.getStatus() == AsyncTask.Status.FINISHED));
        assertEquals(n, results.size());

        d.server.settings.getJSONObject("channel").put("realNameAuthStatus", "2");
        UserPlugin.getInstance().supported.add("getRealName");
        game.login.performClick();
        assertEquals(3, d.waitForResult("onLoginResult", n).code);
        assertEquals("onResult(3, 实名认证状态:2)", results.get(n).toString());
    }
}
