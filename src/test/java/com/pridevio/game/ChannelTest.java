/*
 * Robolectric test of the channel build's main activity, which drives its mSDK entry points with
 * JSON strings. Results are read back from the log: callbacks to the game appear under tag QY as
 * lines starting with DoCallBack, and whatever reaches the channel SDK appears under tag FastSdk.
 * ShadowLog is cleared before each test so both lists hold only that test's lines, and FastSdk's
 * paid flag is reset after each test.
 */
package com.pridevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.hoolai.open.fastaccess.channel.FastSdk;
import com.zalvalia.kuangshiqixia.ChannelApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    private ActivityController<QYMainActivity> controller;
    private QYMainActivity main;

    @Before
    public void setUp() {
        ShadowLog.clear();
        // setup runs the activity through create, start and resume, so mSDK is ready before the
        // first step.
        controller = Robolectric.buildActivity(QYMainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // setPaid is static, so without this reset a later test would start with payments
        // succeeding.
        FastSdk.setPaid(false);
    }

    private static List<String> callbacks() {
        return ShadowLog.getLogsForTag("QY").stream().map(l -> l.msg).filter(m -> m.startsWith("DoCallBack "))
                .collect(Collectors.toList());
    }

    private static String last() {
        List<String> all = callbacks();
        // Returns "" rather than throwing when no callback has been logged yet.
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }

    @Test
    public void channelGameReportsInitLoginLogoutPayAndUserData() {
        main.mSDK.DoInit();
        assertEquals("DoCallBack DoInit true 1", last());
        main.mSDK.Login("");
        // Only the shape is checked: an object holding a numeric uid, such as {"uid":7}.
        assertTrue(last(), last().matches("DoCallBack LoginCallback true \\{.*\"uid\":\\d+.*\\}"));
        main.mSDK.Logout("");
        assertEquals("DoCallBack Logout true {}", last());

        String order = "{\"ItemID\":1001,\"ItemName\":\"元宝\",\"Amount\":6,\"Count\":1,\"CustomParam\":\"cp-1\"}";
        main.mSDK.Pay(order);
        // The same order fails with not paid until setPaid(true), then succeeds and echoes its
        // CustomParam cp-1.
        assertEquals("DoCallBack Pay false not paid", last());
        FastSdk.setPaid(true);
        main.mSDK.Pay(order);
        assertEquals("DoCallBack Pay true cp-1", last());

        // Counting callbacks first shows that levelUp, which returns null, sends nothing back to
        // the game. Its data reaches FastSdk, where SID 12 is logged as ZONE_NAME=s12 together
        // with ACTION=2.
        int before = callbacks().size();
        String role = "{\"_id\":\"levelUp\",\"ActorID\":42,\"ActorName\":\"勇者\",\"ActorLevel\":9,\"SID\":12,"
                + "\"balance\":\"100\",\"vip\":\"1\",\"partyName\":\"\"}";
        assertEquals(null, main.mSDK.UploadUserData(role));
        assertEquals(before, callbacks().size());
        assertTrue(ShadowLog.getLogsForTag("FastSdk").stream().anyMatch(l -> l.msg.contains("ZONE_NAME=s12")
                && l.msg.contains("ACTION=2")));
        String point = "{\"action\":\"a\",\"phylum\":\"p\",\"classfield\":\"c\",\"ActorID\":\"42\",\"ActorName\":\"勇者\","
                + "\"ActorLevel\":\"9\",\"SID\":\"12\",\"ServerName\":\"12\",\"balance\":\"1\",\"vip\":\"0\",\"partyName\":\"x\"}";
        // This command returns "" and passes phylum through to FastSdk as PHYLUM=p.
        assertEquals("", main.mSDK.ExecCmd("UploadSpeciallLogPoint", point));
        assertTrue(ShadowLog.getLogsForTag("FastSdk").stream().anyMatch(l -> l.msg.contains("PHYLUM=p")));
        // The role, zone, balance, VIP and party fields of a log point may be left out.
        before = callbacks().size();
        main.mSDK.ExecCmd("UploadSpeciallLogPoint", "{\"action\":\"b\",\"phylum\":\"q\",\"classfield\":\"c\"}");
        assertEquals(before, callbacks().size());
        assertTrue(ShadowLog.getLogsForTag("FastSdk").stream().anyMatch(l -> l.msg.contains("PHYLUM=q")));

        // Destroying the activity must forward onDestroy to FastSdk.
        controller.pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("FastSdk").stream().anyMatch(l -> l.msg.equals("onDestroy")));
    }

    @Test
    public void userDataAndPayRulesReportErrors() {
        int before = callbacks().size();
        // An unknown _id returns "" with no callback. A createRole with only ActorID instead
        // returns null and reports an Error callback.
        assertEquals("", main.mSDK.UploadUserData("{\"_id\":\"unknown\"}"));
        assertEquals(before, callbacks().size());

        assertEquals(null, main.mSDK.UploadUserData("{\"_id\":\"createRole\",\"ActorID\":42}"));
        assertTrue(last(), last().startsWith("DoCallBack Error false "));

        // A non-numeric ItemID is rejected with an Error callback instead of a Pay one.
        main.mSDK.Pay("{\"ItemID\":\"gem\",\"ItemName\":\"元宝\",\"Amount\":6,\"Count\":1,\"CustomParam\":\"cp\"}");
        assertTrue(last(), last().startsWith("DoCallBack Error false "));
    }

    @Test
    public void backKeyAsksBeforeExiting() {
        // The back key only opens a confirm dialog; the activity keeps running until the positive
        // button is clicked.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(!main.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void channelApplicationIsTheAppsApplication() {
        // Robolectric instantiates the application class named in the manifest, so this confirms
        // ChannelApplication is that class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChannelApplication);
    }
}
