/*
 * Shows two server notices after login and checks how the first one's HTML is rewritten. A tap on
 * its link must open FullwebViewActivity with the URL in the clientUrl extra while the notice
 * stays up. Only the notice left ticked with no_point when paging past it is reported read for the
 * player's memId.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.example.GameDriver;
import com.game.sdk.ui.FullwebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/**
 * The server's notices after login, their links, and "不再提示" marking one read. Its own JVM:
 * the notice window keeps the first activity that opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Test
    public void noticesFollowLoginAndOnlyTickedOnesAreMarkedRead() throws Exception {
        GameDriver d = GameStart.started();
        // Set after start but before login, so the login's notice request returns these two.
        d.server.settings.put("notices", new JSONArray()
                .put(new JSONObject().put("id", "7").put("content", "<p>停服维护</p>\n<p><a href=\"https://example.org/n7\">详情</a></p>"))
                .put(new JSONObject().put("id", "8").put("content", "<p>新服开启</p>")));
        d.server.store.create("noticeplayer", "secret1");
        d.login("noticeplayer", "secret1");
        assertTrue(d.waitFor(() -> d.find("notice_lin") != null));
        WebView notice = shown(d);
        // Each <p>…</p> becomes <span>…</span><br/>, and the newline between the paragraphs is
        // dropped.
        assertEquals("<span>停服维护</span><br/><span><a href=\"https://example.org/n7\">详情</a></span><br/>",
                shadowOf(notice).getLastLoadDataWithBaseURL().data);

        // The player taps the link: it opens in the full-page browser, the notice stays.
        assertTrue(shadowOf(notice).getWebViewClient().shouldOverrideUrlLoading(notice, "https://example.org/n7"));
        Intent link = shadowOf(d.game).getNextStartedActivity();
        assertEquals(FullwebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://example.org/n7", link.getStringExtra("clientUrl"));

        // Ticks notice 7 once, then title_right moves on to notice 8.
        d.click("no_point");
        d.click("title_right");
        assertEquals("<span>新服开启</span><br/>", shadowOf(shown(d)).getLastLoadDataWithBaseURL().data);
        // Two taps leave notice 8 unticked, so the final read set holds only "7".
        d.click("no_point");
        d.click("no_point");
        d.click("title_right");
        assertNull(d.find("notice_lin"));
        String memId = d.server.store.users.get("noticeplayer").memId;
        assertTrue(d.waitFor(() -> d.server.store.readNotices.containsKey(memId)));
        // Waits a further 500 ms after the entry appears so the exact-set check sees any later
        // report for notice 8.
        d.pass(500);
        assertEquals(Set.of("7"), d.server.store.readNotices.get(memId));
    }

    /**
     * The notice's WebView is the first child of notice_lin.
     */
    private static WebView shown(GameDriver d) {
        return (WebView) ((ViewGroup) d.find("notice_lin")).getChildAt(0);
    }
}
