/*
 * Drives LotteryActivity under Robolectric with a lottery config formatted from LOTTERY and served
 * by the test server, with the ad control data pinned for the whole class and restored from the
 * JSON files afterwards. Each test resets the server, rewinds UiUtil's static last click time and
 * pauses the Choreographer so frames follow the test clock, which is why await idles the looper 20
 * ms on each poll. Draws go through the mask view, and each resulting AdDialogActivity intent is
 * captured and checked for its text and extras.
 */
package c.l.e.home.activity.lottery;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.nio.file.Files;

import c.l.TestServer;
import c.l.e.AdDialogActivity;
import c.l.e.AdDialogActivityTest;
import c.l.qs.R;
import common.UiUtil;

import static c.l.TestServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lottery against the stub server, opened with the intent the title bar builds.
 * The reward slot is pinned to "tt" so that reward videos are deterministic.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

    /**
     * Placeholders in order: free draws, levels passed today, the maximum of exchanges and the
     * draws allowed without a video; levels_per_exchange is fixed at 3, and the only prize is 50
     * coins.
     */
    static final String LOTTERY = "{\"free_count\":%d,\"cg_count\":%d,\"levels_per_exchange\":3,\"max_exchange\":%d,"
            + "\"draws_without_video\":%d,\"prizes\":[{\"name\":\"50金币\",\"coins\":50,\"weight\":1}]}";

    private LotteryActivity lottery;
    private ActivityController<LotteryActivity> controller;

    @BeforeClass
    public static void server() throws Exception {
        // Pinned for the class; restore() writes the file versions back for later classes.
        TestServer.get().setData("adcontrol", AdDialogActivityTest.PINNED);
    }

    @AfterClass
    public static void restore() throws Exception {
        for (String name : new String[]{"adcontrol", "lottery"}) {
            TestServer.get().setData(name, new String(Files.readAllBytes(
                    new File("stubs/server/data/" + name + ".json").toPath()), "UTF-8"));
        }
    }

    @Before
    public void freshDevice() throws Exception {
        TestServer.get().reset();
        // the fast-click clock is static: a test's clock starts again, the last click time does not
        Field last = UiUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Puts the last click before a clock that starts again, so a test's first click is not
        // taken as a fast repeat of an earlier test's click.
        last.setLong(null, -500L);
        ShadowChoreographer.setPaused(true); // animation frames follow the test's clock
    }

    @After
    public void runFrames() {
        // Resumed after each test so later classes get normal frames.
        ShadowChoreographer.setPaused(false);
    }

    /** Opens the lottery as the title bar does and waits for the base data. */
    private void open(int freeCount, int cgCount, int drawsWithoutVideo) {
        // max_exchange is 5; with 6 levels passed at 3 per exchange, the page offers 6 / 3 = 2
        // exchanges.
        TestServer.get().setData("lottery", String.format(LOTTERY, freeCount, cgCount, 5, drawsWithoutVideo));
        AdDialogActivityTest.pinnedRewardConfig();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class);
        controller = Robolectric.buildActivity(LotteryActivity.class, intent).setup();
        lottery = controller.get();
        // Once the level count shows cgCount, the base data response has been applied to the page.
        await(() -> text(R.id.chuangguan_count_tv).equals("今日已闯关：" + cgCount + "关"));
    }

    /** Waits for the server's answer with the clock running: with the frames paused, a pending
     * layout holds the main looper's messages until the next frame. */
    private static void await(Callable<Boolean> condition) {
        TestServer.await(() -> {
            idle(20);
            return condition.call();
        });
    }

    private String text(int id) {
        return ((TextView) lottery.findViewById(id)).getText().toString();
    }

    private static String popupText() {
        // The free-count popup is the latest PopupWindow the application's shadow saw, and it must
        // be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return ((TextView) popup.getContentView().findViewById(R.id.free_count_tv)).getText().toString();
    }


    private void draw() {
        // A draw starts with a click on the mask over the wheel.
        lottery.findViewById(R.id.choujiang_mask).performClick();
    }

    private Intent awaitDialog() {
        Intent[] next = new Intent[1];
        // Polls with the clock running until the lottery starts an activity, which must be the
        // prize dialog.
        await(() -> (next[0] = shadowOf(lottery).getNextStartedActivity()) != null);
        assertEquals(AdDialogActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void baseDataThenADrawAtTheAnimationsEndOpensThePrizeDialog() {
        open(3, 6, 1);
        // 6 levels at 3 per exchange give 2 exchanges, none used yet.
        assertEquals("可兑换免费次数:2次", text(R.id.exchange_count_tv));
        assertEquals("今日已兑换0次", text(R.id.has_exchange_count_tv));
        assertEquals("免费次数：3次", popupText());
        idle(1000);
        // The countdown shows two-digit fields, mm:ss or with a third field.
        assertTrue(text(R.id.countdown_tv), text(R.id.countdown_tv).matches("下轮免费:\\d\\d:\\d\\d(:\\d\\d)?"));
        idle(2000); // the opening animation ends

        draw();
        // idle(0) runs only what is due now, which is enough to show the lottery animation view.
        idle(0);
        assertEquals(android.view.View.VISIBLE, lottery.findViewById(R.id.animationView_lottery).getVisibility());
        assertNull("no draw before the animation ends", shadowOf(lottery).getNextStartedActivity());
        // 1.1 s more ends the draw animation; the prize dialog then starts, and free draws drop
        // from 3 to 2.
        idle(1100);
        Intent prize = awaitDialog();
        assertEquals("恭喜获得50金币", prize.getStringExtra("text"));
        assertEquals(LotteryActivity.FROM, prize.getStringExtra("from"));
        assertEquals(android.view.View.VISIBLE, lottery.findViewById(R.id.animationView_normal).getVisibility());
        assertEquals("免费次数：2次", popupText());

        // the prize dialog's video multiplies the lottery prize and opens the follow-up dialog
        AdDialogActivity dialog = Robolectric.buildActivity(AdDialogActivity.class, prize).setup().get();
        // The go_wallet button starts the video path; the follow-up text must name a 3, 4 or 5
        // times multiplier and the coin total.
        dialog.findViewById(R.id.go_wallet).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(dialog).getNextStartedActivity()) != null);
        assertTrue(next[0].getStringExtra("text"), next[0].getStringExtra("text").matches("[345]倍奖励，共获得\\d+金币"));
        assertTrue(next[0].getBooleanExtra("isHaveVideo", false));
    }

    @Test
    public void aSecondDrawOnThePageComesAfterItsRewardAdAndPostsItsOwnAutoVideo() {
        open(3, 6, 1);
        idle(2000);
        draw();
        assertEquals("恭喜获得50金币", awaitDialog().getStringExtra("text"));
        assertEquals("免费次数：2次", popupText());
        // 600 ms passes the fast-click window before the second draw.
        idle(600);
        draw();
        // the server refuses a draw that does not say a video was watched
        assertEquals("恭喜获得50金币", awaitDialog().getStringExtra("text"));
        // Free draws drop again, from 2 to 1.
        assertEquals("免费次数：1次", popupText());
    }

    @Test
    public void drawsAndExchangesAreRefusedFastOfflineOrWithNothingLeft() {
        // No free draws and no levels passed, so a draw and an exchange both show the same toast.
        open(0, 0, 1);
        draw();
        assertEquals("继续闯关,可兑换抽奖次数", ShadowToast.getTextOfLatestToast());
        draw();
        assertEquals("a fast second click is dropped", 1, ShadowToast.shownToastCount());
        idle(600);
        lottery.findViewById(R.id.exchange_btn).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("继续闯关,可兑换抽奖次数", ShadowToast.getTextOfLatestToast());

        idle(600);
        ConnectivityManager cm = (ConnectivityManager) lottery.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network.
        shadowOf(cm).setActiveNetworkInfo(null);
        draw();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        lottery.findViewById(R.id.exchange_btn).performClick();
        // Four toasts: the offline draw and exchange add two to the earlier two.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        idle(3000);
        // Even after 3 s nothing was started, so no refused draw opened a dialog.
        assertNull(shadowOf(lottery).getNextStartedActivity());
    }

    @Test
    public void anExchangeUpdatesTheCountsAndARefusalShowsTheServersMessage() {
        open(3, 6, 1);
        // A successful exchange moves one draw from exchangeable (2 to 1) to free draws (3 to 4).
        lottery.findViewById(R.id.exchange_btn).performClick();
        await(() -> text(R.id.exchange_count_tv).equals("可兑换免费次数:1次"));
        assertEquals("今日已兑换1次", text(R.id.has_exchange_count_tv));
        assertEquals("今日已闯关：6关", text(R.id.chuangguan_count_tv));
        assertEquals("免费次数：4次", popupText());

        // the server has none left although the page still counts one
        TestServer.get().setData("lottery", String.format(LOTTERY, 3, 6, 0, 1));
        idle(600);
        lottery.findViewById(R.id.exchange_btn).performClick();
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("暂无可兑换次数，继续闯关可兑换抽奖次数", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the page's exchangeable count unchanged.
        assertEquals("可兑换免费次数:1次", text(R.id.exchange_count_tv));
    }

    @Test
    public void leavingWithBackStopsTheCountdownAndClosesThePopup() {
        open(3, 6, 1);
        idle(1000);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The countdown text before leaving; after destroy and 2 s more, it must read the same.
        String shown = text(R.id.countdown_tv);
        lottery.onBackPressed();
        controller.pause().stop().destroy();
        assertFalse(popup.isShowing());
        idle(2000);
        assertEquals(shown, text(R.id.countdown_tv));
    }
}
