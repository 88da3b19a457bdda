/*
 * Checks that init reports game 1001, fills the static GameConfig fields from the server's reply,
 * and sends one activation per install, which is remembered in active.json under the storage root.
 * A refused init reports ERROR_INIT once and leaves later calls logging only. Each test starts
 * from Sdk.reset(), a new SdkServer and a game activity.
 */
package com.velvara.sdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.velvara.sdklibrary.util2.DeviceUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InitTest {

    private SdkServer server;
    private Activity game;
    private final Sdk.Recorder recorder = new Sdk.Recorder();

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        server = SdkServer.start();
        game = Sdk.game();
    }

    @Test
    public void initReportsTheGameAndFillsGameConfigThenActivatesOnce() throws Exception {
        // A baseline count, so the check below needs exactly one new activation.
        int activations = server.activations().size();
        ZalvaLiaSDK.defaultSDK().init(game, recorder);
        Sdk.await(() -> !recorder.lines.isEmpty());

        assertEquals("init true 1001", recorder.lines.get(0));
        assertEquals("c0ffee5eedk1ngd0m1001", GameConfig.gameKey);
        assertEquals("zalvalia_kuangshiqixia_android", GameConfig.packageName);
        assertEquals("1.0.0", GameConfig.sdkVersion);
        Sdk.await(() -> server.activations().size() == activations + 1);
        // The file is awaited until it is non-empty, not just until it exists, so the write is
        // complete before the restart below reads it.
        File active = new File(DeviceUtils.getStorageRoot(), "ZALVALIA/1001/active.json");
        Sdk.await(() -> active.length() > 0);
        // A second init in the same run reports the same game again.
        ZalvaLiaSDK.defaultSDK().init(game, recorder);
        Sdk.await(() -> recorder.lines.size() == 2);
        assertEquals("init true 1001", recorder.lines.get(1));

        // A second start finds active.json and reports no activation again.
        Sdk.restart();
        recorder.lines.clear();
        ZalvaLiaSDK.defaultSDK().init(game, recorder);
        Sdk.await(() -> !recorder.lines.isEmpty());
        // An await cannot prove that nothing arrives, so a short sleep and an idle give any
        // activation request time to land before the count is compared.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activations + 1, server.activations().size());
    }

    @Test
    public void refusedInitReportsErrorInitAndLaterCallsOnlyLog() throws Exception {
        // The refusal is lifted in finally, so a failed await does not leave the server refusing.
        server.refuseInit("maintenance");
        try {
            ZalvaLiaSDK.defaultSDK().init(game, recorder);
            Sdk.await(() -> !recorder.lines.isEmpty());
        } finally {
            server.refuseInit(null);
        }
        assertTrue(recorder.lines.get(0), recorder.lines.get(0).startsWith("failed ERROR_INIT "));
        assertTrue(recorder.lines.get(0).contains("maintenance"));
        // The failure is reported only once, with no onInit line after it.
        assertEquals("reported once", 1, recorder.lines.size());

        // After the failed init, login starts no activity and only logs under VELVARA.
        ZalvaLiaSDK.defaultSDK().login(game);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("VELVARA").stream().anyMatch(l -> l.msg.contains("没有初始化")));
    }
}
