package com.u8.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The curfew event bars the login (its own JVM, see PluginAntiAddictionTest). */
@RunWith(RobolectricTestRunner.class)
public class PluginCurfewTest {

    @Test
    public void curfewEventBarsTheLogin() throws Exception {
        PluginAntiAddictionTest.barsTheLogin(2, "您在每日22:00-次日08:00无法登录游戏");
    }
}
