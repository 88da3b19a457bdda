/*
 * Exercises the calls a game makes once the SDK is up: logout, pay, role submission and the float
 * ball, plus EventDispatcher and the lifecycle forwarding of CWApplicationManager, all under
 * Robolectric. Every test starts from Sdk.reset() and a new SdkServer, signs in through the real
 * LoginActivity with the Sdk helpers, and then drives dialogs and views on the main looper.
 * Callbacks arrive as text lines in the Recorder, so the checks compare those lines, records the
 * server keeps, view state and ShadowLog output. Replies come back on other threads, so the tests
 * wait with Sdk.await, which idles the main looper until a condition holds.
 */
package com.velvara.sdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.entity.pay.PayInfo;
import com.velvara.sdklibrary.entity.role.SubmitRoleData;
import com.velvara.sdklibrary.util.pair.EventDispatcher;
import com.velvara.sdklibrary.util.pair.Pair;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.AppManager;
import com.velvara.sdklibrary.view.activity.LoginActivity;
import com.velvara.sdklibrary.view.dialog.PayDialog;
import com.velvara.sdklibrary.view.floatMenu.FloatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubserver.SdkServer;

/**
 * Robolectric runs with its Conscrypt security provider switched off for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GameCallsTest {

    /**
     * A new server is started for each test in setUp; it holds the accounts and roles that the
     * checks read back.
     */
    private SdkServer server;
    /**
     * JUnit builds a new instance of the class for each test, so this recorder starts every test
     * with no lines.
     */
    private final Sdk.Recorder recorder = new Sdk.Recorder();

    @Before
    public void setUp() throws Exception {
        // The reset must run first: it deletes the saved ZALVALIA folder and nulls the SDK
        // singletons, so no login or config from an earlier test survives.
        Sdk.reset();
        server = SdkServer.start();
    }

    /**
     * A substring match over every message logged under the tag, so text need only be part of a
     * message.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void logoutEndsTheSessionHidesTheBallAndReopensLogin() throws Exception {
        // The player signs in as leaver01; signIn clears the recorder afterwards, so only the
        // logout's lines follow.
        Activity game = Sdk.signedInGame(server, recorder, "leaver01", false);
        // Drops the activities started during sign-in, so the started activity checked below is
        // the one the logout opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ZalvaLiaSDK.defaultSDK().logout(game);
        Sdk.await(() -> recorder.lines.contains("logout true"));

        // Logout clears the last user's saved token and sets the ball to GONE without removing it,
        // which is why floatView still finds it.
        assertNull(UserDataManager.getInstance(game).getLastUser().getToken());
        assertEquals(View.GONE, Sdk.floatView(game).getVisibility());
        // startNext fails unless LoginActivity is the most recent activity started.
        Sdk.startNext(LoginActivity.class);
        recorder.lines.clear();
        // With no current user, a second logout must post no callback; idling the looper lets any
        // posted callback land before the check.
        ZalvaLiaSDK.defaultSDK().logout(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no current user: nothing is posted", recorder.lines.isEmpty());
        assertEquals(View.GONE, Sdk.floatView(game).getVisibility());

        // A new login and the game's showFloatMenu bring the ball back.
        Sdk.signIn(game, server, recorder, "leaver02", false);
        // After the new login the ball comes back only through the game's own showFloatMenu call.
        ZalvaLiaSDK.defaultSDK().showFloatMenu(game);
        assertEquals(View.VISIBLE, Sdk.floatView(game).getVisibility());
    }

    @Test
    public void logoutWithoutATokenReportsErrorLogout() throws Exception {
        Activity game = Sdk.signedInGame(server, recorder, "notoken1", false);
        // With the current user's token cleared, logout fails; the first line must be onFailed
        // with type ERROR_LOGOUT followed by its message.
        UserDataManager.getInstance(game).getCurrentUser().setToken(null);
        ZalvaLiaSDK.defaultSDK().logout(game);
        Sdk.await(() -> !recorder.lines.isEmpty());
        assertTrue(recorder.lines.get(0), recorder.lines.get(0).startsWith("failed ERROR_LOGOUT "));
    }

    /**
     * A fixed order whose values reappear word for word in the decoded pay parameters checked
     * below, so a change here needs the same change in those checks.
     */
    private PayInfo order() {
        PayInfo info = new PayInfo();
        info.setServer_id("s1");
        info.setRole_id("r100");
        info.setRole_name("勇者");
        info.setRole_level("12");
        info.setCp_order_num("CP20261216001");
        info.setTotal_fee("1999");
        info.setExt("ext-data");
        return info;
    }

    @Test
    public void payPostsTheOrderToThePayPageAndItsBridgeAnswers() throws Exception {
        Activity game = Sdk.signedInGame(server, recorder, "payer001", false);
        ZalvaLiaSDK.defaultSDK().pay(game, order());
        // pay shows a PayDialog instead of starting an activity, so the test reads it from
        // ShadowDialog.
        PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());

        WebView web = Sdk.find(pay.getWindow().getDecorView(), "webView");
        // The shadow of this web view exposes the URL and the bytes passed when the page was
        // posted.
        ShadowPostWebView shadow = Shadow.extract(web);
        assertEquals(ApiUrls.payUrl, shadow.postedUrl);
        String body = new String(shadow.postedData);
        assertTrue(body, body.startsWith("data="));
        // The body is "data=" followed by Base64; substring(5) removes those five characters, and
        // the MIME decoder skips any line breaks inside the Base64.
        String params = new String(Base64.getMimeDecoder().decode(body.substring(5)));
        String uid = UserDataManager.getInstance(game).getCurrentUser().getUid();
        // The "&" on each side fixes where a value ends; for example "game_id=1001&" cannot match
        // a game_id of 10010. The uid comes from the signed-in user, so it matches whatever id the
        // server issued.
        assertTrue(params, params.contains("game_id=1001&") && params.contains("&uid=" + uid + "&server_id=s1&"));
        assertTrue(params, params.contains("cp_order_num=CP20261216001&total_fee=1999&ext=ext-data"));
        assertTrue(logged("EventUtils", "setPurchase yuanbao 商品19元礼包 CP20261216001"));

        // The dialog registers a JavaScript interface under this name, and the test calls its
        // methods by reflection, as the page's script would.
        Object bridge = shadow.getJavascriptInterface("androidPayJSPlug");
        Method wxPay = bridge.getClass().getMethod("wxPay");
        // getMethod returns only public methods, but invoking one still fails if the bridge's
        // class cannot be reached from this package, so access is forced.
        wxPay.setAccessible(true);
        // No such client is installed in the test environment, so wxPay returns false and shows
        // the toast checked below.
        assertEquals(false, wxPay.invoke(bridge));
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        Method qqPay = bridge.getClass().getMethod("qqPay");
        qqPay.setAccessible(true);
        assertEquals(false, qqPay.invoke(bridge));

        // Back asks first; confirming closes the pay page.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the pay page opens a confirmation AlertDialog; once the looper runs, its
        // positive button dismisses the pay page.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.isShowing());

        // The page's "back to game" and the close button close it too.
        ZalvaLiaSDK.defaultSDK().pay(game, order());
        PayDialog again = (PayDialog) ShadowDialog.getLatestDialog();
        // The Method comes from the first bridge's class and is invoked on the second dialog's
        // bridge; both are instances of the same class, so one Method serves both.
        Method backGame = bridge.getClass().getMethod("backGame");
        Object bridge2 = ((ShadowPostWebView) Shadow.extract(Sdk.find(again.getWindow().getDecorView(), "webView"))).getJavascriptInterface("androidPayJSPlug");
        backGame.setAccessible(true);
        backGame.invoke(bridge2);
        // The idle lets any dismissal posted to the main thread run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        ZalvaLiaSDK.defaultSDK().pay(game, order());
        PayDialog third = (PayDialog) ShadowDialog.getLatestDialog();
        // Sdk.click idles the looper itself, so the close takes effect before the check.
        Sdk.click(third.getWindow().getDecorView(), "ivw_close");
        assertFalse(third.isShowing());
    }

    @Test
    public void payBeforeLoginOpensNothing() throws Exception {
        // The game is only initialised, with no one signed in.
        Activity game = Sdk.initialisedGame(recorder);
        ZalvaLiaSDK.defaultSDK().pay(game, order());
        // getLatestDialog may be null here; instanceof on null is false, so this check holds
        // either way.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertTrue(logged("VELVARA", "请先登录"));
    }

    @Test
    public void submittedRoleReachesTheServerSigned() throws Exception {
        Activity game = Sdk.signedInGame(server, recorder, "roler001", false);
        // New roles are appended to the server's list, so the role submitted here lands at index
        // before, whatever was recorded earlier.
        int before = server.roles().size();
        SubmitRoleData role = new SubmitRoleData();
        role.setServer_id("s1");
        role.setServer_name("一区");
        role.setRole_id("r100");
        role.setRole_name("勇者");
        role.setRole_level("33");
        role.setUpdate_time("1765850000");
        ZalvaLiaSDK.defaultSDK().submitRoleData(game, role);
        Sdk.await(() -> server.roles().size() == before + 1);
        assertEquals("勇者", server.roles().get(before).getString("role_name"));
        assertEquals(UserDataManager.getInstance(game).getCurrentUser().getUid(), server.roles().get(before).getString("uid"));
        // The submitted role level is also logged under EventUtils as setUpdateLevel.
        assertTrue(logged("EventUtils", "setUpdateLevel 33"));
    }

    /**
     * Builds an event with down time and event time both set to now, metaState 0 and coordinates
     * local to the view, and dispatches it straight to the view rather than through the window.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
    }

    @Test
    public void floatBallOpensItsMenuDocksAndFades() throws Exception {
        Activity game = Sdk.initialisedGame(recorder);
        ZalvaLiaSDK.defaultSDK().showFloatMenu(game);
        // Before any login, showFloatMenu adds no FloatView to the window, so floatView returns
        // null.
        assertNull("not before login", Sdk.floatView(game));

        // The player looks at the phone-register page before signing in with a password.
        server.addAccount("baller01", "passballer01", null, false);
        ZalvaLiaSDK.defaultSDK().login(game);
        View screen = Sdk.startNext(LoginActivity.class).getWindow().getDecorView();
        // The first tvw_login click leaves the phone-register page for the account form; the
        // second tvw_login click submits it.
        Sdk.click(screen, "tvw_mobile_register");
        Sdk.click(screen, "tvw_login");
        Sdk.type(screen, "edt_username", "baller01");
        Sdk.type(screen, "et_login_password", "passballer01");
        Sdk.click(screen, "tvw_login");
        Sdk.await(() -> recorder.lines.stream().anyMatch(l -> l.startsWith("login true")));
        ZalvaLiaSDK.defaultSDK().showFloatMenu(game);
        FloatView ball = Sdk.floatView(game);
        assertTrue(ball.isShown());
        // Child 0 of the ball is the content view that takes touches and clicks; rlt_logo is kept
        // to check later that the logo is still shown while the ball is faded.
        View content = ball.getChildAt(0);
        View menu = Sdk.find(ball, "rlt_logo");
        // Gifts the player has not seen yet put red dots on the ball and its gift entry.
        View giftDot = ball.findViewById(ResourceUtils.getResourceId(game, "id", "ivw_gift_unread"));
        // findViewById, unlike Sdk.find, also returns views under a hidden parent; unread gifts
        // come back from the server asynchronously, so the dot is awaited.
        Sdk.await(() -> giftDot.getVisibility() == View.VISIBLE);
        assertTrue(Sdk.find(ball, "ivw_total_unread").isShown());
        // A click on the content opens ll_menu; findViewById is used because visibility is the
        // very thing checked.
        content.performClick();
        assertEquals(View.VISIBLE, ball.findViewById(ResourceUtils.getResourceId(game, "id", "ll_menu")).getVisibility());

        // Released left of the middle it docks on the left edge, past the middle on the right.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        int width = game.getResources().getDisplayMetrics().widthPixels;
        touch(content, MotionEvent.ACTION_DOWN, 10, 10);
        // A release at 20% of the screen width is left of the middle and docks at x 0; one at 80%
        // docks at width. For example, on a 480 px screen the releases at 96 and 384 give x values
        // of 0 and 480.
        touch(content, MotionEvent.ACTION_MOVE, width * 0.2f, 300);
        touch(content, MotionEvent.ACTION_UP, width * 0.2f, 300);
        assertEquals(0, params.x);
        touch(content, MotionEvent.ACTION_DOWN, 10, 10);
        touch(content, MotionEvent.ACTION_MOVE, width * 0.8f, 300);
        touch(content, MotionEvent.ACTION_UP, width * 0.8f, 300);
        assertEquals(width, params.x);

        // Left alone, it fades after six seconds and slides half past the edge from where it rests.
        Thread.sleep(6500);
        // After a real 6.5 s sleep, main-looper tasks run one at a time, at most 100, and only
        // until alpha drops below 0.9, so the state between fading and sliding can be checked.
        for (int i = 0; i < 100 && params.alpha > 0.9f; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // At that point alpha is 0.7, the ball has not moved yet, and the logo is still shown.
        assertEquals(0.7f, params.alpha, 0.001f);
        assertEquals(0f, ball.getTranslationX(), 0.5f);
        assertTrue(menu.isShown());
        // One more simulated second lets the slide run; a positive translationX means the ball
        // moved towards the right edge, where it docked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float halfHidden = ball.getTranslationX();
        assertTrue(halfHidden > 0);

        // A touch slides it back out from there. The account centre hides the ball while it
        // shows; closing it brings the ball back.
        touch(content, MotionEvent.ACTION_DOWN, 10, 10);
        // Right after ACTION_DOWN the translation is still halfHidden, so the slide back starts
        // from where the ball rests and not from zero.
        assertEquals(halfHidden, ball.getTranslationX(), 0.5f);
        touch(content, MotionEvent.ACTION_UP, 10, 10);
        // The click reopens the menu, and tvw_gift opens the account centre, which sets the ball
        // to GONE.
        content.performClick();
        Sdk.click(ball, "tvw_gift");
        assertEquals(View.GONE, ball.getVisibility());
        // The latest dialog is the account centre; cancelling it and idling the looper makes the
        // ball VISIBLE again.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void aListenerMayRegisterAnotherWhileAnEventIsPosted() {
        // Each of the three listeners registers one more listener while it handles an event, so
        // registration happens during a post.
        EventDispatcher events = EventDispatcher.getInstance();
        List<String> heard = new ArrayList<>();
        for (String key : new String[] {"first", "second", "third"}) {
            events.register(key, event -> events.register(key + " later", later -> heard.add(key)));
        }
        events.post(new Pair<>("first event", null));
        events.post(new Pair<>("second event", null));
        // Three "later" listeners each add their key once; exactly three entries after two posts
        // means each one ran once, on the post after it was registered.
        assertEquals(3, heard.size());
    }

    @Test
    public void applicationManagerForwardsEveryActivitysLifecycle() throws Exception {
        // onCreate registers the lifecycle forwarding before the activity is built, so that
        // activity's create and resume reach AppManager.
        CWApplicationManager.instance().onCreate(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        AppManager manager = AppManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(manager.activities.contains(controller.get()));
        // After setup the activity is both AppManager's current activity and ZalvaLiaSDK's current
        // context.
        assertEquals(controller.get(), manager.getCurrentActivity());
        assertEquals(controller.get(), ZalvaLiaSDK.getCurrentContext());
        controller.pause();
        // Pausing clears the current activity, and destroying removes the activity from the
        // tracked list.
        assertNull(manager.getCurrentActivity());
        controller.stop().destroy();
        assertFalse(manager.activities.contains(controller.get()));
        // No TTID in the manifest and no "jrtt" package: analytics are not started.
        assertFalse(logged("TeaAgent", "init "));
    }
}
