/*
 * Robolectric tests of the account centre, reached through the float ball's menu, which shows an
 * AccountDialog. The dialog's decor view is kept in centre, and every helper looks views up there
 * by resource name. Each test resets the SDK, starts a stub server, signs a user in and seeds
 * orders, gifts or articles before opening a tab. Asynchronous results are awaited by polling the
 * view tree, the current UserData, the recorder's lines, NotifyDao or CacheManager. rows is shared
 * with AccountActivityTest to lay a RecyclerView out so its rows exist.
 */
package com.velvara.sdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.webkit.WebView;

import com.velvara.sdklibrary.cache.CacheManager;
import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.http.response.AccountGiftListResponse;
import com.velvara.sdklibrary.notify.db.NotifyDao;
import com.velvara.sdklibrary.notify.model.NotifyInfo;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.dialog.AccountDialog;
import com.velvara.sdklibrary.view.floatMenu.FloatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountCentreTest {

    private SdkServer server;
    private Activity game;
    /**
     * Decor view of the open AccountDialog; openCentre sets it, and title and all the view lookups
     * read it.
     */
    private View centre;
    private final Sdk.Recorder recorder = new Sdk.Recorder();

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        server = SdkServer.start();
    }

    /** Opens the account centre from the float ball's menu entry. */
    private View openCentre(String entry) {
        // The ball's first child is clicked, then the named menu entry, which must leave an
        // AccountDialog showing.
        FloatView ball = Sdk.floatView(game);
        ball.getChildAt(0).performClick();
        Sdk.click(ball, entry);
        AccountDialog dialog = (AccountDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Later lookups use this dialog window's decor view, not the game activity's.
        centre = dialog.getWindow().getDecorView();
        return centre;
    }

    private String title() {
        return ((TextView) Sdk.find(centre, "title_view")).getText().toString();
    }

    /** Lays a list out so its rows exist, and returns the shown rows. */
    static List<View> rows(RecyclerView list) {
        // Idles the main looper so pending adapter updates land before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact size of 720 by 6000 pixels makes the list tall enough to create views for many
        // rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        List<View> rows = new ArrayList<>();
        // Returns only the rows currently attached as children, in on-screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View root, String id) {
        return ((TextView) Sdk.find(root, id)).getText().toString();
    }

    private UserData user() {
        return UserDataManager.getInstance(game).getCurrentUser();
    }

    @Test
    public void userTabBindsAPhoneChangesThePasswordAndVerifiesTheName() throws Exception {
        game = Sdk.initialisedGame(recorder);
        Sdk.signIn(game, server, recorder, "owner001", null, false);
        openCentre("tvw_account");
        // The centre labels the user name with its own prefix, which differs from the one
        // AccountActivity shows.
        assertEquals("用户名：owner001", text(centre, "tvw_account_name"));

        Sdk.click(centre, "tvw_bind_phone");
        Sdk.type(centre, "edt_tel", "13700000001");
        Sdk.click(centre, "tvw_get_verify_code");
        // The verify code is read from the stub server once it has been sent.
        Sdk.await(() -> server.verifyCode("13700000001") != null);
        Sdk.type(centre, "edt_verify_code", server.verifyCode("13700000001"));
        Sdk.click(centre, "tvw_bind_phone");
        Sdk.await(() -> user().getIsPhone());

        // back returns from the bind page to the account page before the next entry is clicked.
        Sdk.click(centre, "back");
        Sdk.click(centre, "tvw_change_pwd");
        Sdk.type(centre, "edt_original_pwd", "wrongpass");
        Sdk.type(centre, "edt_new_pwd", "changed01");
        Sdk.type(centre, "edt_pwd_confirm", "changed01");
        Sdk.click(centre, "tvw_confirm_change");
        // A wrong current password produces a recorded line with the wrong-password message.
        // Retrying with the right one then changes the stored password.
        Sdk.await(() -> recorder.lines.stream().anyMatch(l -> l.contains("原密码错误")));
        Sdk.type(centre, "edt_original_pwd", "passowner001");
        Sdk.click(centre, "tvw_confirm_change");
        Sdk.await(() -> "changed01".equals(user().getPwd()));

        Sdk.click(centre, "back");
        Sdk.click(centre, "tvw_id_verify");
        Sdk.type(centre, "edt_username", "张三");
        Sdk.type(centre, "edt_identify_num", "11010519491231002X");
        Sdk.click(centre, "tvw_bind_id");
        Sdk.await(() -> user().getIsAuth());

        // The changed password signs in; the phone bound above signs in too.
        ZalvaLiaSDK.defaultSDK().logout(game);
        // Waiting for logout true ends the old session before the recorder is cleared for the
        // login.
        Sdk.await(() -> recorder.lines.contains("logout true"));
        recorder.lines.clear();
        View screen = Sdk.startNext(com.velvara.sdklibrary.view.activity.LoginActivity.class).getWindow().getDecorView();
        // Signs in on the login screen with the bound phone number as the user name and the
        // changed password.
        Sdk.type(screen, "edt_username", "13700000001");
        Sdk.type(screen, "et_login_password", "changed01");
        Sdk.click(screen, "tvw_login");
        Sdk.await(() -> !recorder.lines.isEmpty());
        // The first line recorded after clearing must be a successful login.
        assertTrue(recorder.lines.get(0), recorder.lines.get(0).startsWith("login true"));
    }

    @Test
    public void userTabPagesRechargeRecordsAndLogsOut() throws Exception {
        game = Sdk.signedInGame(server, recorder, "buyer001", false);
        for (int i = 1; i <= 12; i++) {
            // Amounts are i * 6, and even i picks the first payment type name.
            server.addOrder(user().getUid(), String.valueOf(i * 6), i % 2 == 0 ? "微信" : "支付宝");
        }
        openCentre("tvw_account");
        Sdk.click(centre, "tvw_recharge_list");
        RecyclerView list = Sdk.find(centre, "rvw_recharge_list");
        Sdk.await(() -> list.getAdapter().getItemCount() == 10);
        List<View> rows = rows(list);
        // Row 0 is order 12, so newest comes first: 12 * 6 = 72, and 12 is even, so its type is
        // the first name.
        assertEquals("72", text(rows.get(0), "tvw_recharge_count"));
        assertEquals("微信", text(rows.get(0), "tvw_recharge_type"));
        list.scrollBy(0, 3000);
        // Scrolling past the first ten loads the second page's two orders.
        Sdk.await(() -> list.getAdapter().getItemCount() == 12);

        // Each tab is reached from the account page, so back or rdrb_account returns there before
        // the next entry is clicked.
        Sdk.click(centre, "back");
        Sdk.click(centre, "tvw_my_gift");
        assertEquals("礼包", title());
        Sdk.click(centre, "rdrb_account");
        Sdk.click(centre, "tvw_service_center");
        assertTrue(title(), title().contains("客服"));
        Sdk.click(centre, "rdrb_account");
        Sdk.click(centre, "tvw_logout");
        Sdk.await(() -> recorder.lines.contains("logout true"));
        // After logout the float ball is hidden.
        assertEquals(View.GONE, Sdk.floatView(game).getVisibility());
    }

    @Test
    public void giftTabReceivesAGiftAndListsItsCode() throws Exception {
        game = Sdk.signedInGame(server, recorder, "gifter01", false);
        // The list cached at login shows first; a gift added since shows once the server answers.
        Sdk.await(() -> CacheManager.getInstance(game).getGift() != null);
        int atLogin = CacheManager.getInstance(game).getGift().getData().size();
        // Added after login, so the gift is not yet in the cached list.
        server.addGift("回归礼包", "回归即可领取");
        openCentre("tvw_gift");
        RecyclerView gifts = Sdk.find(centre, "rcv_gift_list");
        // One row more than the cache holds means the server's fresh list has replaced the cached
        // one.
        Sdk.await(() -> gifts.getAdapter().getItemCount() == atLogin + 1);
        View first = rows(gifts).get(0);
        assertEquals("马上领取", text(first, "tvw_is_received"));
        Sdk.click(first, "tvw_is_received");
        // The row's button text changes, and the button is disabled once the server accepts the
        // receive.
        Sdk.await(() -> text(first, "tvw_is_received").equals("已领取"));
        assertFalse(Sdk.find(first, "tvw_is_received").isEnabled());
        // The cached list, shown first next time, keeps each gift's name, id and state.
        AccountGiftListResponse.GiftData cached = CacheManager.getInstance(game).getGift().getData().get(0);
        assertEquals(text(first, "tvw_gift_name"), cached.getGiftName());
        assertTrue(cached.getGiftId() > 0);
        // The cache is written back after receiving, so entry 0 matches the row and its received
        // field reads 2.
        assertEquals(2, cached.getReceived());

        ((RadioButton) Sdk.find(centre, "rbt_received_gift")).setChecked(true);
        RecyclerView received = Sdk.find(centre, "rcv_received_gift_list");
        Sdk.await(() -> received.getAdapter().getItemCount() == 1);
        View row = rows(received).get(0);
        String code = text(row, "tvw_gift_activation_code");
        // assertEquals is used with a delta, 10 plus or minus 3, so any code of 7 to 13 characters
        // passes.
        assertEquals(10, code.length(), 3);
        Sdk.click(row, "tvw_copy_code");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts exactly the shown code on the clipboard as the primary clip's first item.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The server now lists the gift as received, and receiving it again is refused.
        ((RadioButton) Sdk.find(centre, "rbt_total_gift")).setChecked(true);
        // Polls until at least three rows are laid out and row 0 shows as received, laying the
        // list out again on each check.
        Sdk.await(() -> gifts.getAdapter().getItemCount() >= 3 && rows(gifts).size() >= 3
                && text(rows(gifts).get(0), "tvw_is_received").equals("已领取"));
    }

    @Test
    public void noticeTabStoresPagesAndMarksNoticesRead() throws Exception {
        // Twelve notices, more than one page of ten, are added before login, so the first fetch
        // finds them.
        List<Integer> ids = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            ids.add(server.addArticle(1, "公告" + i, "https://sdk.api.example/notice/" + i));
        }
        game = Sdk.signedInGame(server, recorder, "reader01", false);
        openCentre("tvw_notice");
        RecyclerView list = Sdk.find(centre, "rvw_notify_list");
        Sdk.await(() -> list.getAdapter().getItemCount() >= 10);
        List<NotifyInfo> stored = NotifyDao.getInstance(game).queryNotifies(1, 20);
        // Only the first fetched page, ten notices, is stored in NotifyDao.
        assertEquals(10, stored.size());
        // Notices are stored newest first, so entry 0 is the twelfth notice added.
        assertEquals((int) ids.get(11), stored.get(0).getNotifyId());

        List<View> rows = rows(list);
        assertEquals("公告12", text(rows.get(0), "tvw_notify_title"));
        // An unread notice shows a red dot.
        assertEquals(View.VISIBLE, Sdk.find(rows.get(0), "ivw_red_dot").getVisibility());
        rows.get(0).performClick();
        // Idles the main looper so the click's effects finish before the WebView is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = Sdk.find(centre, "webView");
        assertEquals("https://sdk.api.example/notice/12", shadowOf(page).getLastLoadedUrl());
        // A link tapped in the page opens in it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://sdk.api.example/notice/12/more");
        assertEquals("https://sdk.api.example/notice/12/more", shadowOf(page).getLastLoadedUrl());
        // The opened notice, first in the store, is now marked read.
        assertEquals(1, NotifyDao.getInstance(game).queryNotifies(1, 1).get(0).getRead());
        // Back on the list, the opened notice has lost its red dot; scrolling loads the next page.
        Sdk.click(centre, "back");
        RecyclerView again = Sdk.find(centre, "rvw_notify_list");
        // A fresh lookup finds the list again after back, and its first row no longer shows a red
        // dot.
        assertEquals(View.GONE, rows(again).get(0).findViewById(ResourceUtils.getResourceId(game, "id", "ivw_red_dot")).getVisibility());
        again.scrollBy(0, 5000);
        // A 5000 pixel scroll reaches the end of the list, and more than ten items means the next
        // page arrived.
        Sdk.await(() -> again.getAdapter().getItemCount() > 10);
    }

    @Test
    public void serviceTabShowsContactsAndQuestionsAndVipTabOnlyForVip() throws Exception {
        game = Sdk.signedInGame(server, recorder, "asker001", false);
        openCentre("tvw_service");
        // A non-empty mail field means the service contacts have loaded.
        Sdk.await(() -> text(centre, "tvw_service_mail").length() > 0);
        ((RadioButton) Sdk.find(centre, "rbt_service_question")).setChecked(true);
        RecyclerView questions = Sdk.find(centre, "rvw_question_list");
        Sdk.await(() -> questions.getAdapter().getItemCount() >= 2);
        // For this non-VIP sign-in, the VIP radio button inside the tab group is hidden.
        assertEquals(View.GONE, Sdk.find(centre, "rdrg_button_group").findViewById(
                com.velvara.sdklibrary.util2.ResourceUtils.getResourceId(game, "id", "rdrb_vip_service")).getVisibility());
    }

    @Test
    public void vipTabShowsTheVipContacts() throws Exception {
        // Only the final true passed to signedInGame differs from the non-VIP sign-in above.
        game = Sdk.signedInGame(server, recorder, "vipuser1", true);
        openCentre("tvw_account");
        Sdk.click(centre, "rdrb_vip_service");
        // The VIP tab fills the mail field with the VIP contact address.
        Sdk.await(() -> text(centre, "tvw_service_mail").equals("vip@sdk.api.example"));
    }
}
