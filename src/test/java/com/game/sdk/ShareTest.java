package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.game.example.GameDriver;
import com.game.sdk.pay.WindowJavaScriptInterface;

import cn.sharesdk.framework.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The user center's pages share to QQ and WeChat through the share SDK, and their phone
 * link. Its own JVM: the user center keeps the first activity that opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void pagesShareTheirTextWhenTheAppIsInstalled() throws Exception {
        GameDriver d = GameStart.loggedIn("shareplayer", "secret1");
        WindowJavaScriptInterface qfsdk = (WindowJavaScriptInterface) shadowOf(d.openUserCenter()).getJavascriptInterface("qfsdk");
        qfsdk.shareToQQ("一起来玩");
        assertEquals("请安装QQ客户端", d.toast());
        assertNull(Platform.lastShare);

        d.install("com.tencent.mobileqq");
        qfsdk.shareToQQ("一起来玩");
        d.idle();
        assertEquals("QQ", Platform.lastShare.get("platform"));
        assertEquals("一起来玩", Platform.lastShare.get("text"));
        assertTrue(ShadowLog.getLogsForTag("share").stream().anyMatch(l -> l.msg.equals("分享成功")));

        d.install("com.tencent.mm");
        qfsdk.shareToWX("好友助力");
        d.idle();
        assertEquals("Wechat", Platform.lastShare.get("platform"));
        assertEquals("好友助力", Platform.lastShare.get("text"));

        // The phone link opens the dialer with the number; the player places the call there.
        shadowOf(d.game.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        qfsdk.callPhone("4001234567");
        Intent dial = d.waitForStarted(i -> i.getData() != null && "tel".equals(i.getData().getScheme()));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }
}
