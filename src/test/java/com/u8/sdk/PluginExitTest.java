package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.game.example.GameDriver;
import com.game.example.PluginGameActivity;
import com.solnevio.rhsdk.plugin.UserPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C6: exit shows the channel's exit where the channel has one, else the plug-in's confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class PluginExitTest {

    @Test
    public void exitShowsTheChannelsDialogElseTheConfirmDialog() throws Exception {
        GameDriver d = new GameDriver();
        PluginGameActivity game = d.startPlugin();
        game.exit.performClick();
        assertEquals(" «退出游戏» «确定要退出游戏吗？» «取消» «退出»", d.dialog());
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertNull(d.dialog());

        UserPlugin.getInstance().supported.remove("exit");
        game.exit.performClick();
        assertEquals(" «退出确认» «主公，现在还早，要不要再玩一会？» «一会再玩» «好吧»", d.dialog());
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertNull(d.dialog());
        assertFalse(game.isFinishing());
    }

    private static void press(GameDriver d, int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        d.idle();
    }
}
