/*
 * Starts AdDialogActivity the way the app does, from a page, and checks the buttons BtnsView
 * builds from the dialog data, their countdowns and which clicks reach the DialogCallBack. The
 * class points the shared stub server's adcontrol data at a config that serves the app's reward
 * slot 1001 from tt alone, and puts the stub's normal file back after the class. The video test
 * waits for that config, clears the ad manager's built config so it is rebuilt from it, plays the
 * reward video and then opens the follow-up dialog from the intent the finished dialog starts.
 */
package c.l.e;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.common.JsonParser;
import c.l.TestServer;
import c.l.ad.m.AdManager;
import c.l.ad.m.AdTool;
import c.l.e.entry.AdDialogData;
import c.l.e.views.BtnsView;
import c.l.qs.R;

import static c.l.TestServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reward dialog and its buttons (BtnsView), started as the app starts it.
 * The reward slot is pinned to "tt" so that the reward video is deterministic.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDialogActivityTest {

    /** The ad config with the app's reward slot served by "tt" alone. */
    public static final String PINNED = "{\"c.l.qs\":{\"ge\":true,\"sl\":[{\"sid\":1001,\"po\":0,"
            + "\"so\":[{\"id\":\"tt\",\"si\":\"901001001\",\"we\":100}]}]}}";

    /**
     * Each button type the callback receives, in click order.
     */
    private final List<String> clicks = new ArrayList<>();

    @BeforeClass
    public static void server() {
        // Set before any test, so the config the ad library fetches serves the reward slot from
        // tt.
        TestServer.get().setData("adcontrol", PINNED);
    }

    @AfterClass
    public static void restore() throws Exception {
        // Restores the stub's own adcontrol file so later test classes see the normal config.
        TestServer.get().setData("adcontrol", new String(Files.readAllBytes(
                new File("stubs/server/data/adcontrol.json").toPath()), "UTF-8"));
    }

    /**
     * Waits for this test's fetch of the pinned ad config (a late answer to an earlier test's fetch
     * may land first) and has the ad library build its config again from it: it keeps the first
     * one it builds.
     */
    public static void pinnedRewardConfig() {
        // The fetched config counts only if it has the pinned unit id and no gdt entry; this tells
        // the pinned config apart from the stub's normal one.
        TestServer.await(() -> {
            String fetched = AdTool.getAdTool().getAdConfig();
            return fetched != null && fetched.contains("901001001") && !fetched.contains("gdt");
        });
        try {
            // Clears AdManager's private onlineConfig so the next getConfig builds it from the
            // pinned config.
            Field built = AdManager.class.getDeclaredField("onlineConfig");
            built.setAccessible(true);
            built.set(AdTool.getAdTool().getAdManager(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertTrue(AdTool.getAdTool().getAdManager().getConfig().isAdEnable());
    }

    /** Starts the dialog from a page the way the app does and builds the activity it asked for. */
    private static AdDialogActivity start(AdDialogData data, String text, AdDialogActivity.DialogCallBack callBack,
                                          boolean isHaveVideo, String from) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AdDialogActivity.startAdDialogActivity(page, data, text, callBack, isHaveVideo, from);
        // The page's next started intent is the one startAdDialogActivity sent, so the dialog is
        // built exactly from it.
        return Robolectric.buildActivity(AdDialogActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    private static BtnsView buttons(Activity dialog) {
        return dialog.findViewById(R.id.ad_dialog_btns);
    }

    /**
     * Each child of BtnsView is a row holding its view under go_wallet or go_wallet2; the first of
     * the two found is returned.
     */
    private static TextView view(Activity dialog, int index) {
        View row = buttons(dialog).getChildAt(index);
        View button = row.findViewById(R.id.go_wallet);
        return (TextView) (button != null ? button : row.findViewById(R.id.go_wallet2));
    }


    @Test
    public void dialogDataButtonsBecomeButtonsLinksOrCountdownLinksAndReportTheirType() {
        // Four buttons: a video button, a link, an unknown type and a link with a 2-second delay.
        AdDialogData data = new JsonParser().fromJson("{\"pBtnsInfo\":["
                + "{\"strBtnType\":\"open_video\",\"desc\":\"<b>看视频</b>\",\"nShowDelayTime\":0},"
                + "{\"strBtnType\":\"go_next\",\"desc\":\"下一关\",\"nShowDelayTime\":0},"
                + "{\"strBtnType\":\"no_such_type\",\"desc\":\"?\",\"nShowDelayTime\":0},"
                + "{\"strBtnType\":\"make_sure_close\",\"desc\":\"关闭\",\"nShowDelayTime\":2}]}", AdDialogData.class);
        AdDialogActivity.DialogCallBack callBack = clicks::add;

        // With no text, the dialog hides its text view.
        AdDialogActivity dialog = start(data, null, callBack, false, "HomeActivity");
        assertEquals(View.GONE, dialog.findViewById(R.id.ad_dialog_text).getVisibility());
        // The unknown type is dropped, so the rows are open_video, go_next and make_sure_close at
        // indexes 0 to 2.
        assertEquals("an unknown type adds no view", 3, buttons(dialog).getChildCount());
        assertTrue(view(dialog, 0) instanceof Button);
        // The desc is shown without its markup tags.
        assertEquals("看视频", view(dialog, 0).getText().toString());
        TextView link = view(dialog, 1);
        // go_next is a plain underlined TextView, not a Button.
        assertFalse(link instanceof Button);
        assertEquals("下一关", link.getText().toString());
        assertTrue((link.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        // the delayed one counts down and is enabled at 0 with its description
        TextView countdown = view(dialog, 2);
        assertFalse(countdown.isEnabled());
        idle(1500);
        assertEquals("2s", countdown.getText().toString());
        idle(1000);
        assertEquals("1s", countdown.getText().toString());
        assertFalse(countdown.isEnabled());
        idle(1000);
        assertTrue(countdown.isEnabled());
        assertEquals("关闭", countdown.getText().toString());
        assertTrue((countdown.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // checkedPerformClick fails the test if the view is not clickable, so this also proves the
        // countdown enabled it.
        shadowOf(countdown).checkedPerformClick();
        assertTrue(dialog.isFinishing());

        // the button and the link report their own type and close too
        for (int i = 0; i < 2; i++) {
            // A fresh dialog for each of the first two views, since each click finishes its
            // dialog.
            AdDialogActivity again = start(data, null, callBack, false, "HomeActivity");
            shadowOf(view(again, i)).checkedPerformClick();
            assertTrue(again.isFinishing());
        }
        // The countdown was clicked first, then the loop clicked index 0 and index 1.
        assertEquals("[make_sure_close, open_video, go_next]", clicks.toString());
    }

    @Test
    public void theVideoButtonPlaysARewardAdThenTheFollowUpDialogHasOnlyTheCloseCountdown() {
        // Resets the shared stub server before the wait for the pinned config.
        TestServer.get().reset();
        pinnedRewardConfig();
        // Text with no dialog data gives the default pair of a video button and a close countdown.
        AdDialogActivity dialog = start(null, "恭喜获得10金币", clicks::add, false, "HomeActivity");
        assertEquals("恭喜获得10金币", ((TextView) dialog.findViewById(R.id.ad_dialog_text)).getText().toString());
        assertEquals(2, buttons(dialog).getChildCount());
        assertEquals("看视频3～5倍领取", view(dialog, 0).getText().toString());
        TextView close = view(dialog, 1);
        // The close shows "1s" at 3.5 s and is enabled by 4.5 s, with its own description.
        assertFalse(close.isEnabled());
        idle(3500);
        assertEquals("1s", close.getText().toString());
        idle(1000);
        assertTrue(close.isEnabled());
        assertEquals("领奖关闭", close.getText().toString());

        // Clicking the video button finishes the dialog and plays the reward ad, served by tt
        // under the pinned config.
        shadowOf(view(dialog, 0)).checkedPerformClick();
        assertTrue(dialog.isFinishing());
        // after the video closes, the server's normal reward times 3 to 5 opens the follow-up
        Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = shadowOf(dialog).getNextStartedActivity()) != null);
        String text = next[0].getStringExtra("text");
        // The normal reward of 20 times 3, 4 or 5 gives 60, 80 or 100 coins.
        assertTrue(text, text.matches("[345]倍奖励，共获得(60|80|100)金币"));

        AdDialogActivity followUp = Robolectric.buildActivity(AdDialogActivity.class, next[0]).setup().get();
        assertEquals(text, ((TextView) followUp.findViewById(R.id.ad_dialog_text)).getText().toString());
        // The follow-up has one row, a close countdown that shows "3s" at 1.5 s and is enabled by
        // 4.5 s.
        assertEquals(1, buttons(followUp).getChildCount());
        TextView closeOnly = view(followUp, 0);
        assertFalse(closeOnly.isEnabled());
        idle(1500);
        assertEquals("3s", closeOnly.getText().toString());
        idle(3000);
        assertTrue(closeOnly.isEnabled());
        shadowOf(closeOnly).checkedPerformClick();
        assertTrue(followUp.isFinishing());
        // The video button and both close countdowns in this test send nothing to the callback.
        assertTrue("the reward buttons report nothing", clicks.isEmpty());
    }
}
