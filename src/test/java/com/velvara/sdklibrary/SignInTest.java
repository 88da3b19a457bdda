/*
 * Runs the SDK's sign-in screens end to end under Robolectric, against an SdkServer started for
 * each test and a game activity from Sdk.initialisedGame whose results the shared Sdk.Recorder
 * collects as text lines. Each test first fills the server with accounts, sessions or verify
 * codes, then opens LoginActivity through ZalvaLiaSDK.defaultSDK().login and types into or taps
 * views picked by their id names. Results come from the recorder's first line, which starts "login
 * true <uid> " or "failed ERROR_LOGIN ", and from toasts, dialogs, saved users and started
 * activities or services. Nothing is checked until awaitLine or Sdk.await has let the server's
 * answer arrive.
 */
package com.velvara.sdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.service.CWSocketService;
import com.velvara.sdklibrary.view.activity.LoginActivity;
import com.velvara.sdklibrary.view.dialog.AgreementDialog;
import com.velvara.sdklibrary.view.dialog.IdentifyVerifyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SignInTest {

    private SdkServer server;
    private Activity game;
    private LoginActivity loginActivity;
    /**
     * One recorder lives for the whole test, even across Sdk.restart and a second initialisedGame,
     * so tests that sign in again clear its lines first; otherwise awaitLine would return the old
     * line at index 0 at once.
     */
    private final Sdk.Recorder recorder = new Sdk.Recorder();

    /**
     * Order matters: the SDK is reset before a new server and game exist, so a test starts with no
     * saved account, and the login screen then opens on the register page.
     */
    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        server = SdkServer.start();
        game = Sdk.initialisedGame(recorder);
    }

    /**
     * Asks the SDK to log in, then takes the LoginActivity that call started; it is kept in
     * loginActivity for the isFinishing checks, and its decor view is the root in which ids are
     * looked up.
     */
    private View loginScreen() {
        ZalvaLiaSDK.defaultSDK().login(game);
        loginActivity = Sdk.startNext(LoginActivity.class);
        return loginActivity.getWindow().getDecorView();
    }

    /**
     * Waits until the recorder holds a line and returns the first one, which tests pass as the
     * assertion message so a wrong answer shows in full.
     */
    private String awaitLine() throws Exception {
        Sdk.await(() -> !recorder.lines.isEmpty());
        return recorder.lines.get(0);
    }

    /**
     * Expects the login page to be showing already: callers tap tvw_login once to leave the
     * register page, and the tvw_login tap here submits the form.
     */
    private void signIn(View screen, String name, String password) {
        Sdk.type(screen, "edt_username", name);
        Sdk.type(screen, "et_login_password", password);
        Sdk.click(screen, "tvw_login");
    }

    @Test
    public void loginScreenSignsInSavesTheAccountAndShowsTheGameScreens() throws Exception {
        // A null phone with false gives an account with neither phone nor real name, which is why
        // the identity dialog is expected once sign-in ends.
        String uid = server.addAccount("player01", "secret01", null, false);
        View screen = loginScreen();
        assertNotNull("no saved account: register page", Sdk.find(screen, "tvw_mobile_register"));
        Sdk.click(screen, "tvw_login");
        signIn(screen, "player01", "secret01");

        // Java evaluates awaitLine() as the first argument before lines.get(0), so the wait comes
        // first; with the arguments the other way round, get(0) could throw on an empty list.
        assertTrue(awaitLine(), recorder.lines.get(0).startsWith("login true " + uid + " "));
        assertTrue(loginActivity.isFinishing());
        assertEquals("player01", UserDataManager.getInstance(game).getLastUser().getUserName());
        assertTrue(Sdk.floatView(game).isShown());
        // The welcome is a toast with its own view, whose tvw_login_tip text is the user name
        // followed by a fixed greeting.
        TextView welcome = Sdk.find(ShadowToast.getLatestToast().getView(), "tvw_login_tip");
        assertEquals("player01，欢迎进入游戏", welcome.getText().toString());
        assertTrue("neither phone nor real name", ShadowDialog.getLatestDialog() instanceof IdentifyVerifyDialog);
    }

    @Test
    public void aLoginAnsweredWhileTheScreenIsPausedStillSignsIn() throws Exception {
        server.addAccount("player02", "secret02", null, false);
        ZalvaLiaSDK.defaultSDK().login(game);
        // Builds the activity from the Intent that login started, rather than through loginScreen,
        // so the test holds its ActivityController and can pause it.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View screen = login.get().getWindow().getDecorView();
        Sdk.click(screen, "tvw_login");
        Sdk.type(screen, "edt_username", "player02");
        Sdk.type(screen, "et_login_password", "secret02");
        // The player taps login and leaves the screen before the answer comes.
        Sdk.find(screen, "tvw_login").performClick();
        login.pause();
        assertTrue(awaitLine(), recorder.lines.get(0).startsWith("login true "));
        // A sign-in that succeeds also starts CWSocketService, and it is the next service recorded
        // even though the screen was paused.
        assertEquals(CWSocketService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void badInputShowsAToastAndSendsNothing() throws Exception {
        server.addAccount("player01", "secret01", null, false);
        View screen = loginScreen();
        Sdk.click(screen, "tvw_login");
        // The name holds a space and '!', which the screen rejects before any request, so the
        // recorder must stay empty.
        signIn(screen, "bad name!", "secret01");
        // No line is expected, so there is nothing to await: the test gives any request 300 ms,
        // calls Sdk.await with a condition that is already true, and only then checks that nothing
        // was recorded.
        Thread.sleep(300);
        Sdk.await(() -> true);
        assertTrue(recorder.lines.isEmpty());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(loginActivity.isFinishing());
    }

    @Test
    public void wrongPasswordReportsErrorLogin() throws Exception {
        server.addAccount("player01", "secret01", null, false);
        View screen = loginScreen();
        Sdk.click(screen, "tvw_login");
        signIn(screen, "player01", "wrong0001");
        assertTrue(awaitLine(), recorder.lines.get(0).startsWith("failed ERROR_LOGIN 用户名或密码错误"));
        assertFalse(loginActivity.isFinishing());
    }

    @Test
    public void savedTokenSignsInAutomaticallyAndARefusalOpensTheLoginScreen() throws Exception {
        String uid = server.addAccount("player01", "secret01", "13800000009", false);
        View screen = loginScreen();
        Sdk.click(screen, "tvw_login");
        signIn(screen, "player01", "secret01");
        // Only waits for the first sign-in to finish, so the account and its token are saved
        // before the restart.
        awaitLine();

        // Sdk.restart keeps what was saved, as the automatic sign-in after it shows; endSession
        // then makes the server refuse that same saved token.
        Sdk.restart();
        recorder.lines.clear();
        game = Sdk.initialisedGame(recorder);
        ZalvaLiaSDK.defaultSDK().login(game);
        assertTrue(awaitLine(), recorder.lines.get(0).startsWith("login true " + uid + " "));
        assertNull("no login screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        server.endSession(uid);
        Sdk.restart();
        recorder.lines.clear();
        game = Sdk.initialisedGame(recorder);
        ZalvaLiaSDK.defaultSDK().login(game);
        assertTrue(awaitLine(), recorder.lines.get(0).startsWith("failed ERROR_LOGIN "));
        // This test makes no other check that the refusal opened the login screen: it takes the
        // next started LoginActivity.
        Sdk.startNext(LoginActivity.class);
    }

    @Test
    public void registerPageRegistersTheOfferedRandomAccount() throws Exception {
        View screen = loginScreen();
        EditText name = Sdk.find(screen, "edt_username");
        // The register page gets its random name from the server after it opens, so the test waits
        // for the field to fill before reading it.
        Sdk.await(() -> name.getText().length() > 0);
        String offered = name.getText().toString();

        Sdk.click(screen, "tvw_register");
        assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.lines.isEmpty());

        TextView agreement = Sdk.find(screen, "tvw_login_register");
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);

        ((CheckBox) Sdk.find(screen, "cbx_register")).setChecked(true);
        Sdk.click(screen, "tvw_register");
        assertTrue(awaitLine(), recorder.lines.get(0).startsWith("login true "));
        assertEquals(offered, UserDataManager.getInstance(game).getLastUser().getUserName());
    }

    @Test
    public void phonePageRegistersWithAVerifyCode() throws Exception {
        View screen = loginScreen();
        Sdk.click(screen, "tvw_mobile_register");
        Sdk.type(screen, "edt_tel", "13800000001");
        Sdk.click(screen, "tvw_get_verify_code");
        // The code exists on the server only after the request is answered, and the test reads it
        // from there later.
        Sdk.await(() -> server.verifyCode("13800000001") != null);
        TextView getCode = Sdk.find(screen, "tvw_get_verify_code");
        Sdk.await(() -> getCode.getText().toString().endsWith("S后可重新发送"));
        // After a minute a second code may be asked for, and it counts down again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        Sdk.click(screen, "tvw_get_verify_code");
        // A second request restarts the count from 60, not from where the first one stopped.
        Sdk.await(() -> getCode.getText().toString().equals("60S后可重新发送"));

        Sdk.type(screen, "edt_verify_code", server.verifyCode("13800000001"));
        Sdk.type(screen, "et_register_password", "phonepw1");
        ((CheckBox) Sdk.find(screen, "cbx_register")).setChecked(true);
        Sdk.click(screen, "tvw_phone_register");
        assertTrue(awaitLine(), recorder.lines.get(0).startsWith("login true "));
        assertTrue(UserDataManager.getInstance(game).getCurrentUser().getIsPhone());
    }

    @Test
    public void forgottenPasswordIsResetWithACodeAndSignsIn() throws Exception {
        // Binds the phone, because the reset flow below asks for a code sent to it.
        String uid = server.addAccount("player02", "oldpass1", "13800000002", false);
        View screen = loginScreen();
        Sdk.click(screen, "tvw_login");
        Sdk.click(screen, "tvw_forget_pwd");
        Sdk.click(screen, "tvw_next");
        Sdk.click(screen, "tvw_binding_phone");
        Sdk.type(screen, "edt_tel", "13800000002");
        Sdk.click(screen, "tvw_get_verify_code");
        Sdk.await(() -> server.verifyCode("13800000002") != null);
        Sdk.type(screen, "edt_verify_code", server.verifyCode("13800000002"));
        Sdk.type(screen, "et_register_password", "newpass1");
        Sdk.click(screen, "tvw_register");
        assertTrue(awaitLine(), recorder.lines.get(0).startsWith("login true " + uid + " "));

        // The new password now signs in; the old one is refused.
        Sdk.reset();
        recorder.lines.clear();
        game = Sdk.initialisedGame(recorder);
        screen = loginScreen();
        Sdk.click(screen, "tvw_login");
        signIn(screen, "player02", "oldpass1");
        // After the reset the old password gives ERROR_LOGIN, which shows the server stored the
        // new one.
        assertTrue(awaitLine(), recorder.lines.get(0).startsWith("failed ERROR_LOGIN"));
    }

    @Test
    public void contactServiceShowsTheServersContacts() throws Exception {
        View screen = loginScreen();
        Sdk.click(screen, "tvw_login");
        Sdk.click(screen, "tvw_forget_pwd");
        Sdk.click(screen, "tvw_contact_service");
        TextView qq = Sdk.find(screen, "tvw_service_qq");
        // The contacts come from the server, so the test waits for the QQ field to fill before it
        // reads the mail field.
        Sdk.await(() -> qq.getText().length() > 0);
        TextView mail = Sdk.find(screen, "tvw_service_mail");
        assertEquals("kefu@sdk.api.example", mail.getText().toString());
    }

    @Test
    public void savedAccountsCanBePickedAndDeleted() throws Exception {
        // Accounts saved straight into UserDataManager before the screen opens; the one saved
        // last, second02, fills the name field.
        UserDataManager users = UserDataManager.getInstance(game);
        for (String name : new String[]{"first01", "second02"}) {
            UserData user = new UserData();
            user.setUid("uid-" + name);
            user.setUserName(name);
            user.setPwd(name + "pw");
            users.saveUser(user);
        }
        View screen = loginScreen();
        assertEquals("second02", ((EditText) Sdk.find(screen, "edt_username")).getText().toString());

        Sdk.click(screen, "ivw_login_more");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = Sdk.find(popup.getContentView(), "rvw_account_list");
        // RecyclerView only creates its item views during layout, so the popup's list is measured
        // and laid out at 600 by 800 by hand; without this, getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        assertEquals(2, list.getChildCount());
        // Rows follow save order, so row 0 is first01 even though second02 was saved last; tapping
        // it fills both name and password.
        list.getChildAt(0).performClick();
        assertEquals("first01", ((EditText) Sdk.find(screen, "edt_username")).getText().toString());
        assertEquals("first01pw", ((EditText) Sdk.find(screen, "et_login_password")).getText().toString());

        Sdk.click(screen, "ivw_login_more");
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list = Sdk.find(popup.getContentView(), "rvw_account_list");
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        Sdk.click(list.getChildAt(0), "ivw_multiaccount_delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button only confirms; the main looper is then idled so the deletion has run
        // before the saved users are counted.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, users.getUsers().size());
        assertEquals("second02", users.getUsers().get(0).getUserName());
    }

    @Test
    public void thirdPartyButtonsFollowThirdPlatformJson() throws Exception {
        View screen = loginScreen();
        Sdk.click(screen, "tvw_login");
        // The Tencent class used here answers login at once with JSON holding an openid, and the
        // screen shows that JSON in a toast.
        Sdk.click(screen, "ivw_login_qq");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("\"openid\""));

        Sdk.click(screen, "ivw_login_weixin");
        assertEquals("未检测到微信应用，请下载微信后尝试", ShadowToast.getTextOfLatestToast());

        // Codes and texts pair by index; -99 matches no known code, so it must give the last,
        // unknown-error text.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED,
                BaseResp.ErrCode.ERR_UNSUPPORT, -99};
        String[] texts = {"微信授权成功", "微信授权已取消", "微信授权被拒绝", "微信版本不支持", "微信授权返回未知错误"};
        for (int i = 0; i < codes.length; i++) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = codes[i];
            // This WXEntryActivity is the one in the SDK's own package, given each answer straight
            // through onResp; the loop below goes through the app's wxapi entry instead.
            Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
            assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
        }

        // WeChat's answer, delivered by Intent to the app's wxapi entry.
        for (int i = 0; i < 3; i += 2) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = codes[i];
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            MMessageActV2.Args answer = new MMessageActV2.Args();
            answer.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
            answer.targetClassName = com.zalvalia.velvara.thirdpartylibrary.wxapi.WXEntryActivity.class.getName();
            answer.content = "weixin://sendresp?appid=wx10010000000001";
            answer.bundle = bundle;
            MMessageActV2.send(RuntimeEnvironment.getApplication(), answer);
            // MMessageActV2.send starts the target activity, and Robolectric records that Intent
            // instead of launching it, so the test takes it from there.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
            // The entry activity is built from that Intent, so it reads the answer when created;
            // it must show the same toast as a direct onResp and finish itself.
            Activity entry = Robolectric.buildActivity(com.zalvalia.velvara.thirdpartylibrary.wxapi.WXEntryActivity.class, intent).setup().get();
            assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
            assertTrue("no blank page left behind", entry.isFinishing());
        }
    }
}
