/*
 * Covers the push socket service and the update prompt. One test signs in, runs CWSocketService
 * from the intent the SDK started, and follows the socket's login, a ping, a long notice and the
 * disconnect on logout through SdkServer. The others offer an update, drive UpdateDialog across
 * simulated restarts, run DownloadService by hand, check the install intent and the saved APK, and
 * count how often a prompt may be put off. initOffered is the shared step: it runs init and
 * returns the UpdateDialog if one is showing.
 */
package com.velvara.sdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.download.service.DownloadService;
import com.velvara.sdklibrary.service.CWSocketService;
import com.velvara.sdklibrary.util2.DeviceUtils;
import com.velvara.sdklibrary.util2.PreferenceUtils;
import com.velvara.sdklibrary.view.dialog.GameNotificationDialog;
import com.velvara.sdklibrary.view.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushAndUpdateTest {

    private SdkServer server;
    private final Sdk.Recorder recorder = new Sdk.Recorder();

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        server = SdkServer.start();
    }

    @After
    public void tearDown() {
        // Withdraws any offered update after each test.
        server.offerFullUpdate(null, 0, null, null);
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void pushSocketLogsInAnswersPingsShowsNoticesAndStopsOnLogout() throws Exception {
        Activity game = Sdk.signedInGame(server, recorder, "pushed01", false);
        String uid = UserDataManager.getInstance(game).getCurrentUser().getUid();
        // Sign-in starts CWSocketService; Robolectric does not run a started service, so it is
        // built from the recorded intent and handleIntent runs its work.
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(CWSocketService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildIntentService(CWSocketService.class, start).create().handleIntent();

        // The socket's login carries device information, which the server keeps by uid.
        Sdk.await(() -> server.deviceInfo(uid) != null);
        assertEquals("1001", server.deviceInfo(uid).getString("game_id"));
        assertEquals("android", server.deviceInfo(uid).getString("os"));
        // ping returns true once the ping is sent; the answer is counted separately, so it is
        // awaited.
        assertTrue(server.ping(uid));
        Sdk.await(() -> server.pingAnswers(uid) == 1);

        // A notice longer than one read of the socket still arrives whole.
        String text = "今晚22点停服维护。" + "维护期间无法登录游戏，请提前做好准备。".repeat(200);
        // The text is 10 characters plus 200 repeats of 19, 3810 characters or 11426 bytes in
        // UTF-8, so it has to be put back together if the socket delivers it in pieces.
        assertTrue(server.pushNotice(uid, "维护公告", text));
        Sdk.await(() -> ShadowDialog.getLatestDialog() instanceof GameNotificationDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("维护公告", ((TextView) Sdk.find(notice.getWindow().getDecorView(), "tvw_notify_title")).getText().toString());
        TextView content = Sdk.find(notice.getWindow().getDecorView(), "tvw_notice_content");
        // The content is awaited separately, after the dialog is shown and its title checked.
        Sdk.await(() -> content.getText().toString().equals(text));

        ZalvaLiaSDK.defaultSDK().logout(game);
        // Logout closes the push connection, which the server sees as disconnected.
        Sdk.await(() -> !server.pushConnected(uid));
    }

    /**
     * Waits until either an UpdateDialog is showing or a callback line arrives (&& binds tighter
     * than ||). The latest dialog may be left over from an earlier round, so callers reset
     * ShadowDialog before they expect null.
     */
    private UpdateDialog initOffered(Activity game) throws Exception {
        ZalvaLiaSDK.defaultSDK().init(game, recorder);
        Sdk.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing()
                || !recorder.lines.isEmpty());
        return ShadowDialog.getLatestDialog() instanceof UpdateDialog ? (UpdateDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void offeredUpdateDownloadsChecksAndAsksToInstall() throws Exception {
        // A 20-byte ASCII string repeated 500 times gives 10000 bytes, the length the saved file
        // must have.
        byte[] apk = "PK-new-package-1.1.0".repeat(500).getBytes(StandardCharsets.UTF_8);
        // Mode 1 may be put off; mode 2, used later, makes the cancel button read as an exit.
        server.offerFullUpdate("1.1.0", 1, "修复若干问题", apk);
        Activity game = Sdk.game();
        UpdateDialog dialog = initOffered(game);
        // Put off once, then taken at the next start.
        Sdk.click(dialog.getWindow().getDecorView(), "tvw_cancel");
        Sdk.await(() -> recorder.lines.contains("init true 1001"));
        Sdk.restart();
        recorder.lines.clear();
        dialog = initOffered(game);
        assertTrue("the update dialog is shown", dialog != null);
        android.view.View view = dialog.getWindow().getDecorView();
        assertEquals("版本:1.1.0", ((TextView) Sdk.find(view, "tvw_update_version")).getText().toString());
        assertEquals("修复若干问题", ((TextView) Sdk.find(view, "tvw_content")).getText().toString());

        Sdk.click(view, "tvw_confirm");
        // Off WiFi the download waits for a second yes.
        android.app.AlertDialog mobileData = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        mobileData.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The SDK only starts DownloadService; the test builds it from that intent and delivers
        // startCommand with flags 0 and startId 1 itself.
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        Sdk.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // The install intent views the APK through a content URI, with read permission granted on
        // a new task.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().startsWith("content://com.zalvalia.velvara.thirdpartylibrary.velvaRa/"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        // The put-off count for 1.1.0, which was 1 after the cancel above, is 0 after the
        // download; the -1 default would show that the key is missing.
        assertEquals(0, PreferenceUtils.getPreference(game, "cancelTimes1.1.0", -1));
        File saved = new File(DeviceUtils.getStorageRoot(), "ZALVALIA/downloads/ZalvaLia1.1.0.apk");
        // The full 10000 bytes were written.
        assertEquals(apk.length, saved.length());

        // A damaged file fails the check and may be downloaded again.
        try (FileOutputStream out = new FileOutputStream(saved, true)) {
            // Appending one byte makes the file 10001 bytes, so the check fails on the next try.
            out.write(1);
        }
        Sdk.restart();
        UpdateDialog again = initOffered(game);
        view = again.getWindow().getDecorView();
        // The dialog shows the downloaded state for a file already on disk.
        assertEquals("已下载", ((TextView) Sdk.find(view, "tvw_update_state")).getText().toString());
        Sdk.click(view, "tvw_confirm");
        TextView progress = Sdk.find(view, "tvw_download_progress");
        Sdk.await(() -> progress.getText().toString().equals("文件出错，请重新下载"));
        // No install intent follows a failed check.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void cancelContinuesInitAndThreeCancelsStopThePromptUnlessForced() throws Exception {
        server.offerFullUpdate("1.2.0", 1, "新版本", new byte[2048]);
        Activity game = Sdk.game();
        // Three rounds, each from a fresh process: a prompt, a cancel, then init finishes.
        for (int i = 1; i <= 3; i++) {
            Sdk.restart();
            recorder.lines.clear();
            UpdateDialog dialog = initOffered(game);
            assertTrue("prompt " + i, dialog != null && dialog.isShowing());
            Sdk.click(dialog.getWindow().getDecorView(), "tvw_cancel");
            Sdk.await(() -> recorder.lines.contains("init true 1001"));
            assertFalse(dialog.isShowing());
        }
        Sdk.restart();
        recorder.lines.clear();
        ShadowDialog.reset();
        // After three cancels no fourth prompt appears, and init reports straight away.
        assertNull("no fourth prompt", initOffered(game));
        assertEquals("init true 1001", recorder.lines.get(0));

        // A forced update is offered whatever the count.
        server.offerFullUpdate("1.2.0", 2, "必须更新", new byte[2048]);
        Sdk.restart();
        recorder.lines.clear();
        UpdateDialog forced = initOffered(game);
        // Once forced, the prompt appears whatever the count, and its cancel button reads as an
        // exit.
        assertEquals("退出", ((TextView) Sdk.find(forced.getWindow().getDecorView(), "tvw_cancel")).getText().toString());

        // The running version itself is no update.
        server.offerFullUpdate("1.0.0", 2, "当前版本", new byte[2048]);
        Sdk.restart();
        recorder.lines.clear();
        ShadowDialog.reset();
        // An offer equal to the running version, 1.0.0 in GameConfig.sdkVersion, shows no dialog
        // even when forced.
        assertNull(initOffered(game));
        assertEquals("init true 1001", recorder.lines.get(0));
    }
}
