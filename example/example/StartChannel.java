/*
 * Builds QYMainActivity through its full setup so that mSDK exists. It then calls init, login, pay
 * and the user-data upload in that order. Results reach DoCallBack, which logs them.
 */
package example;

import com.pridevio.game.QYMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The channel game's start: runs QYMainActivity under Robolectric and makes the engine's calls
 * (init state, login, a purchase, user data); DoCallBack prints each result.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChannel {

    @Test
    public void run() {
        // Routes Android Log output to standard output, where the DoCallBack lines can be read.
        ShadowLog.stream = System.out;
        QYMainActivity main = Robolectric.buildActivity(QYMainActivity.class).setup().get();
        main.mSDK.DoInit();
        main.mSDK.Login("");
        main.mSDK.Pay("{\"ItemID\":1001,\"ItemName\":\"60元宝\",\"Amount\":6,\"Count\":1,\"CustomParam\":\"order-1\"}");
        main.mSDK.UploadUserData("{\"_id\":\"enterServer\",\"ActorID\":42,\"ActorName\":\"hero\",\"ActorLevel\":9,"
                + "\"SID\":12,\"balance\":\"100\",\"vip\":\"1\",\"partyName\":\"\"}");
    }
}
