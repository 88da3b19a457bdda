/*
 * Robolectric tests that open the SDK's account, bind-phone, agreement and notification activities
 * straight from intents, each against a stub server started in setUp. Each test builds an
 * initialised game activity, signs a user in and seeds server data such as orders or articles. It
 * then drives views by resource name through the Sdk helpers and polls with Sdk.await until the
 * server, the current UserData or the recorder reflects the step. The notice test works on
 * NotifyDao and MessageManager directly. Conscrypt is switched off, so Robolectric uses the JVM's
 * default security providers.
 */
package com.velvara.sdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvara.sdklibrary.cache.MessageManager;
import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.notify.db.NotifyDao;
import com.velvara.sdklibrary.notify.model.NotifyInfo;
import com.velvara.sdklibrary.view.activity.AccountActivity;
import com.velvara.sdklibrary.view.activity.AgreementActivity;
import com.velvara.sdklibrary.view.activity.BindPhoneActivity;
import com.velvara.sdklibrary.view.activity.GameNotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountActivityTest {

    private SdkServer server;
    private Activity game;
    /**
     * Collects the SDK's callback lines, e.g. "logout true"; tests clear it to check that a step
     * sent nothing.
     */
    private final Sdk.Recorder recorder = new Sdk.Recorder();

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        server = SdkServer.start();
    }

    private View open(Class<? extends Activity> type, Intent intent) {
        // Builds the activity through setup and returns its decor view, the root that every
        // Sdk.find, click and type call searches.
        return Robolectric.buildActivity(type, intent).setup().get().getWindow().getDecorView();
    }

    private UserData user() {
        // Read afresh on each call, so awaits see changes saved after the bind, verify and
        // password steps.
        return UserDataManager.getInstance(game).getCurrentUser();
    }

    @Test
    public void accountActivityOpensTheRequestedTabAndItsFragmentsWork() throws Exception {
        game = Sdk.initialisedGame(recorder);
        Sdk.signIn(game, server, recorder, "member01", null, false);
        // Twelve orders fill two pages of ten, matching the counts the recharge tab later awaits:
        // 10, then 12 after scrolling.
        for (int i = 1; i <= 12; i++) {
            server.addOrder(user().getUid(), String.valueOf(i), "微信");
        }
        // selectedItem 1 opens the gift tab instead of the default account tab, as its title
        // confirms.
        View gifts = open(AccountActivity.class, new Intent(game, AccountActivity.class).putExtra("selectedItem", 1));
        assertEquals("礼包", ((TextView) Sdk.find(gifts, "title_view")).getText().toString());
        RecyclerView giftList = Sdk.find(gifts, "rcv_gift_list");
        Sdk.await(() -> giftList.getAdapter().getItemCount() >= 3);

        View account = open(AccountActivity.class, new Intent(game, AccountActivity.class));
        assertEquals("账号：member01", ((TextView) Sdk.find(account, "tvw_account_name")).getText().toString());
        Sdk.click(account, "tvw_bind_phone");
        Sdk.type(account, "edt_tel", "13600000001");
        Sdk.click(account, "tvw_get_verify_code");
        // The code exists only once the server has sent it, so it is read from the server after
        // waiting.
        Sdk.await(() -> server.verifyCode("13600000001") != null);
        Sdk.type(account, "edt_verify_code", server.verifyCode("13600000001"));
        Sdk.click(account, "tvw_bind_phone");
        // Success shows only as the current user's isPhone flag turning true.
        Sdk.await(() -> user().getIsPhone());

        // A new activity is opened for each flow, so every flow starts from the account tab.
        account = open(AccountActivity.class, new Intent(game, AccountActivity.class));
        Sdk.click(account, "tvw_id_verify");
        Sdk.type(account, "edt_username", "李四");
        Sdk.type(account, "edt_identify_num", "110105194912310021");
        Sdk.click(account, "tvw_bind_id");
        Sdk.await(() -> user().getIsAuth());

        account = open(AccountActivity.class, new Intent(game, AccountActivity.class));
        Sdk.click(account, "tvw_change_pwd");
        // Without the current password nothing is sent.
        Sdk.type(account, "edt_new_pwd", "newmember1");
        Sdk.type(account, "edt_pwd_confirm", "newmember1");
        // Cleared so that any line recorded by the click without a current password shows up.
        recorder.lines.clear();
        Sdk.click(account, "tvw_confirm_change");
        // The sleep and a trivially true await give any request the click might start time to
        // finish before the recorder is checked.
        Thread.sleep(300);
        Sdk.await(() -> true);
        assertTrue(recorder.lines.toString(), recorder.lines.isEmpty());
        Sdk.type(account, "edt_original_pwd", "passmember01");
        Sdk.click(account, "tvw_confirm_change");
        // The stored password changes only after the correct current password is supplied.
        Sdk.await(() -> "newmember1".equals(user().getPwd()));

        account = open(AccountActivity.class, new Intent(game, AccountActivity.class));
        Sdk.click(account, "tvw_recharge_list");
        RecyclerView records = Sdk.find(account, "rvw_recharge_list");
        // The first page holds ten of the twelve orders.
        Sdk.await(() -> records.getAdapter().getItemCount() == 10);
        // Scrolled to its end, the list loads the last page.
        AccountCentreTest.rows(records);
        records.scrollBy(0, 3000);
        Sdk.await(() -> records.getAdapter().getItemCount() == 12);

        // selectedItem 3 opens the customer service tab.
        View service = open(AccountActivity.class, new Intent(game, AccountActivity.class).putExtra("selectedItem", 3));
        assertEquals("客服中心", ((TextView) Sdk.find(service, "title_view")).getText().toString());

        account = open(AccountActivity.class, new Intent(game, AccountActivity.class));
        Sdk.click(account, "tvw_logout");
        // Logging out from the account tab reaches the game as logout true.
        Sdk.await(() -> recorder.lines.contains("logout true"));
    }

    @Test
    public void aRechargePageThatFailsDropsItsFooterAndSaysWhy() throws Exception {
        game = Sdk.initialisedGame(recorder);
        Sdk.signIn(game, server, recorder, "member02", null, false);
        for (int i = 1; i <= 12; i++) {
            server.addOrder(user().getUid(), String.valueOf(i), "支付宝");
        }
        View account = open(AccountActivity.class, new Intent(game, AccountActivity.class));
        Sdk.click(account, "tvw_recharge_list");
        RecyclerView records = Sdk.find(account, "rvw_recharge_list");
        Sdk.await(() -> records.getAdapter().getItemCount() == 10);
        AccountCentreTest.rows(records);
        // Ending the session on the server makes the next page request fail.
        server.endSession(user().getUid());
        records.scrollBy(0, 3000);
        // The failed page load surfaces as a login-expired toast.
        Sdk.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The count stays at the first page's ten after the failed load.
        assertEquals(10, records.getAdapter().getItemCount());
    }

    @Test
    public void bindPhoneAgreementAndNotificationActivitiesOpenFromAnIntent() throws Exception {
        game = Sdk.initialisedGame(recorder);
        Sdk.signIn(game, server, recorder, "binder01", null, false);
        View bind = open(BindPhoneActivity.class, new Intent(game, BindPhoneActivity.class));
        // The bind form is hidden when the activity opens, before tvw_start_bind_phone is clicked.
        assertEquals(View.GONE, bind.findViewById(com.velvara.sdklibrary.util2.ResourceUtils.getResourceId(game, "id", "bind_phone_content")).getVisibility());
        Sdk.click(bind, "tvw_start_bind_phone");
        Sdk.type(bind, "edt_tel", "13500000001");
        Sdk.click(bind, "tvw_get_verify_code");
        Sdk.await(() -> server.verifyCode("13500000001") != null);
        Sdk.type(bind, "edt_verify_code", server.verifyCode("13500000001"));
        Sdk.click(bind, "tvw_bind_phone");
        Sdk.await(() -> user().getIsPhone());

        View agreement = open(AgreementActivity.class, new Intent(game, AgreementActivity.class));
        WebView web = Sdk.find(agreement, "webView");
        // The agreement activity loads a fixed registration page URL into its WebView.
        assertEquals("https://sdk.api.vendor.example/reg.html", shadowOf(web).getLastLoadedUrl());

        View notice = open(GameNotificationActivity.class, new Intent(game, GameNotificationActivity.class));
        // The notification activity shows its notice view as soon as it opens.
        assertTrue(Sdk.find(notice, "tvw_notice").isShown());
    }

    private static NotifyInfo stored(int id, long publishTime) {
        // Builds a locally stored notice. Callers give it ids from 900000 up, so the sync check
        // can spot any that survive.
        return new NotifyInfo(id, 0, publishTime, 0, "旧公告" + id, "", "旧" + id, "https://sdk.api.example/n/" + id);
    }

    @Test
    public void noticesAreSyncedWithTheServerAndOldOnesCountAsRead() throws Exception {
        game = Sdk.initialisedGame(recorder);
        NotifyDao dao = NotifyDao.getInstance(game);
        // Publish times are in seconds, so now minus 4 * 86400 is four days old, past the
        // three-day limit, while now is fresh.
        long now = System.currentTimeMillis() / 1000;
        dao.insertNotifies(java.util.Arrays.asList(stored(900000, now - 4 * 86400), stored(900001, now)));
        // A new MessageManager marks notices older than three days as read.
        MessageManager manager = MessageManager.getInstance(game);
        // Newest first: index 0, published now, stays unread, and index 1, the four-day-old
        // notice, is marked read.
        List<NotifyInfo> all = dao.queryNotifies(1, 10);
        assertEquals(1, all.get(1).getRead());
        assertEquals(0, all.get(0).getRead());

        Sdk.signIn(game, server, recorder, "syncer01", false);
        // Added after sign-in, so the refresh below is what fetches it.
        int fresh = server.addArticle(1, "新公告", "https://sdk.api.example/n/new");
        boolean[] unread = new boolean[1];
        // The listener keeps the latest unread flag, so both refreshes can be checked through it.
        manager.addListener(new MessageManager.StateListener() {
            @Override
            public void onRefreshStateChanged(boolean flag) {
            }

            @Override
            public void onUnreadChanged(boolean flag) {
                unread[0] = flag;
            }
        });
        boolean[] done = new boolean[1];
        // done is set only from onSuccess; a failure leaves it false, and the await below never
        // sees it become true.
        manager.refreshNotifies(new com.velvara.sdklibrary.callback.ResultCallback<com.velvara.sdklibrary.http.response.AccountNotifyListResponse.DataBeanX>() {
            @Override
            public void onSuccess(com.velvara.sdklibrary.http.response.AccountNotifyListResponse.DataBeanX data) {
                done[0] = true;
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        }, 1);
        Sdk.await(() -> done[0]);
        List<NotifyInfo> synced = dao.queryNotifies(1, 10);
        // The stored ids the server no longer lists are gone; its new notice is stored unread.
        assertTrue(synced.stream().anyMatch(n -> n.getNotifyId() == fresh && n.getRead() == 0));
        assertTrue(synced.stream().noneMatch(n -> n.getNotifyId() >= 900000));
        // The new unread notice turns the unread state on.
        assertTrue(unread[0]);

        // Once every stored notice is read, the next refresh clears the unread state.
        for (NotifyInfo notice : dao.queryNotifies(1, 10)) {
            dao.updateReadState(notice.getNotifyId(), true);
        }
        // With a null callback, this refresh can be observed only through the listener's unread
        // flag.
        manager.refreshNotifies(null, 1);
        Sdk.await(() -> !unread[0]);
    }
}
