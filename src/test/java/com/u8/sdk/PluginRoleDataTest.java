package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.game.example.GameDriver;
import com.game.example.PluginGameActivity;
import com.solnevio.rhsdk.bean.UserExtraData;
import com.solnevio.rhsdk.plugin.UserPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** C5: role data reaches the channel with turn and level packed, times in seconds, for types 2, 3 and 4 only. */
@RunWith(RobolectricTestRunner.class)
public class PluginRoleDataTest {

    @Test
    public void roleDataIsPackedAndFiltered() throws Exception {
        PluginGameActivity game = new GameDriver().startPlugin();
        List<UserExtraData> sent = UserPlugin.getInstance().extraData;
        submit(game, "2", "1045", "3");
        UserExtraData created = sent.get(0);
        assertEquals(2, created.getDataType());
        assertEquals("3045", created.getRoleLevel());
        assertEquals(game.roleCreateTime / 1000, created.getRoleCreateTime());
        assertEquals(System.currentTimeMillis() / 1000, created.getRoleLevelUpTime(), 5);
        assertEquals("示例游戏", created.getGameName());

        submit(game, "3", "", "2");
        assertEquals("2001", sent.get(1).getRoleLevel());
        submit(game, "4", "46", "");
        assertNull(sent.get(2).getRoleLevel());
        submit(game, "5", "46", "3");
        submit(game, "1", "46", "3");
        assertEquals(3, sent.size());
    }

    private static void submit(PluginGameActivity game, String type, String level, String turn) {
        game.dataType.setText(type);
        game.roleLevel.setText(level);
        game.turn.setText(turn);
        game.submitRole.performClick();
    }
}
