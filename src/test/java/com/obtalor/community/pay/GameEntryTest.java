/*
 * Acts as a game that starts AdapterDataActivity through AppHost.startGame, for login and for pay,
 * and reads the answers its Messenger receives from host.messages. Each test gets a fresh host
 * with a seeded user, then sets server tables or SharePreSaver values to pick a path. It moves
 * through the screens by tapping id names and checks the reply text AppHost builds: requestCode,
 * ok when arg2 is -1, and the result and user.
 */
package com.obtalor.community.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obtalor.community.Constraint;
import com.obtalor.community.activity.DepositMoneyActivity;
import com.obtalor.community.activity.EmpowerActivity;
import com.obtalor.community.console.AppHost;
import com.obtalor.community.utils.LeTDialog;
import com.obtalor.community.utils.MyFlutterEventPlugin;
import com.obtalor.sdk.base.SharePreSaver;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A game starting AdapterDataActivity with a Messenger, for login and for pay. */
@RunWith(RobolectricTestRunner.class)
public class GameEntryTest {
    private static final String GAME = "{\"appid\":\"1001\",\"le_appid\":\"1001\",\"sign\":\"AB12\"}";
    private static final String ORDER = "{\"appid\":\"1001\",\"pay_amount\":30,\"item_name\":\"月卡\",\"package_name\":\"com.example.game\"}";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        Seed.user(host, 0);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Returns the first message added after the count is taken, so a reply that arrives during the
     * action still counts; the test fails if none comes within 8 s.
     */
    private String replyAfter(Runnable action) {
        int n = host.messages.size();
        action.run();
        assertTrue(host.waitFor(() -> host.messages.size() > n, 8000));
        return (String) host.messages.get(n);
    }

    @Test
    public void loginAsksConsentOnceAndRefusesAnUnqualifiedGame() {
        String first = replyAfter(() -> {
            host.startGame("login", GAME, 18);
            // The consent screen can be on top before its button is laid out, so both are waited
            // for.
            assertTrue(host.waitFor(() -> host.top() instanceof EmpowerActivity && host.find("empower_agree") != null, 5000));
            host.tap("empower_agree");
        });
        // The reply is also the assertion message, so a failure shows what came back.
        assertTrue(first, first.contains("requestCode=18 ok=true") && first.contains("\"uid\":\"" + Seed.UID + "\""));

        // The marker holds: the second login answers without the consent screen.
        String second = replyAfter(() -> host.startGame("login", GAME, 18));
        assertTrue(second, second.contains("ok=true"));

        // The server refuses a game without qualification: the dialog, then a failed answer.
        host.startGame("login", "{\"appid\":\"\"}", 18);
        assertTrue(host.waitFor(() -> host.find("confirm") != null, 5000));
        assertEquals("当前未获得封测资格", ((TextView) host.find("message")).getText().toString());
        // The failed answer comes only after the refusal dialog is confirmed.
        String refused = replyAfter(() -> host.tap("confirm"));
        assertTrue(refused, refused.contains("ok=false"));
    }

    /** Logged out of the community app; the SDK holds a cached account login. */
    private void sdkLoginCached() throws Exception {
        Constraint.setUserInfo(host.app, "");
        host.server.table("accounts").put(Seed.USER, new JSONObject().put("password", "pw123").put("phone", Seed.USER));
        SharePreSaver.set(host.app, "loginsuctype", 1);
        SharePreSaver.set(host.app, "1_account", Seed.USER);
        SharePreSaver.set(host.app, "1_obj", new JSONObject().put("username", Seed.USER).put("password", "pw123").toString());
    }

    @Test
    public void firstLoginGoesThroughTheSdkAndTellsDart() throws Exception {
        sdkLoginCached();
        host.startGame("login", GAME, 18);
        // Moves the main looper's clock past the SDK's delayed login step without real waiting.
        host.advance(4000); // the "logging in" notice of the SDK's cached login
        assertTrue(host.waitFor(() -> host.top() instanceof EmpowerActivity, 10000));
        // Takes the first event map that carries a uid; if there is none, event is null and the
        // next line fails the test.
        Map<?, ?> event = (Map<?, ?>) host.events.stream().filter(e -> e instanceof Map
                && ((Map<?, ?>) e).containsKey("uid")).findFirst().orElse(null);
        assertEquals(MyFlutterEventPlugin.NUM_GAME_LOGIN, event.get("result"));
        assertEquals(Constraint.getUid(host.app), event.get("uid"));
        assertTrue(replyAfter(() -> host.tap("empower_refuse")).contains("ok=false"));
    }

    @Test
    public void communityLoginRefusedFailsTheGame() throws Exception {
        sdkLoginCached();
        // The community login now answers with an error, so the game reply fails and no user info
        // is stored.
        host.server.register("/v1/passport/login", r -> "{\"err_code\":403,\"err_msg\":\"token无效\",\"data\":{\"is_reg\":0}}");
        String reply = replyAfter(() -> {
            host.startGame("login", GAME, 18);
            host.advance(4000);
        });
        assertTrue(reply, reply.contains("ok=false"));
        assertEquals("", Constraint.getUserInfo(host.app));
    }

    @Test
    public void payBeforeLoginOpensOnePayDialog() throws Exception {
        // With no community user and login type -1, pay must first go through the SDK's login
        // dialog.
        Constraint.setUserInfo(host.app, "");
        SharePreSaver.set(host.app, "loginsuctype", -1);
        host.server.table("accounts").put("player1", new JSONObject().put("password", "pw1234").put("phone", ""));
        host.startGame("pay", ORDER, 31);
        assertTrue(host.waitFor(() -> host.find("gsdk_operator_img_le_1") != null, 5000));
        host.tap("gsdk_operator_uncheckimg");
        host.tap("gsdk_operator_img_le_1");
        host.type("gsdk_operator_login_edit_phone", "player1");
        host.type("gsdk_operator_login_edit_password", "pw1234");
        host.tap("gsdk_operator_login_btn_login");
        assertTrue(host.waitFor(() -> host.find("ltpay_img_star_coin1") != null, 10000));
        // An always-false condition just runs the looper for 500 ms, so a second pay dialog would
        // have time to appear before the count.
        host.waitFor(() -> false, 500);
        // Exactly one LeTDialog must be showing after the login.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LeTDialog && d.isShowing()).count());
        assertTrue(payWith("ltpay_img_colse").contains("requestCode=31 ok=false"));
    }

    private void openPayDialog() {
        // Request code 19 is echoed in the game reply.
        host.startGame("pay", ORDER, 19);
        assertTrue(host.waitFor(() -> host.find("ltpay_img_star_coin1") != null, 5000));
    }

    private String payWith(String button) {
        return replyAfter(() -> host.tap(button));
    }

    @Test
    public void starCoinPaySpendsTheBalanceOrGoesThroughTheTopUp() {
        host.server.table("star_coins").put(Seed.UID, 100);
        openPayDialog();
        // The dialog shows the server's balance of 100.
        assertEquals("(100星币)", ((TextView) host.find("ltpay_text_star_coin_count")).getText().toString());
        host.tap("ltpay_img_star_coin1");
        assertTrue(host.waitFor(() -> host.find("starNum") != null, 5000));
        // The amount to spend is the order's pay_amount of 30.
        assertEquals("30.0", ((TextView) host.find("starNum")).getText().toString());
        assertTrue(replyAfter(() -> host.tap("ok")).contains("requestCode=19 ok=true"));
        // The server balance drops from 100 to 70 after spending 30.
        assertEquals(70, host.server.table("star_coins").get(Seed.UID));

        // 10 coins for 30: the shortfall goes to the top-up screen as a custom 20.
        host.server.table("star_coins").put(Seed.UID, 10);
        openPayDialog();
        host.tap("ltpay_img_star_coin1");
        assertTrue(host.waitFor(() -> host.find("other") != null, 5000));
        // 30 due minus 10 held gives 20.
        assertEquals("20.0", ((TextView) host.find("other")).getText().toString());
        host.tap("ok");
        // The top-up screen is prefilled with the shortfall written as 20, not 20.0.
        assertTrue(host.waitFor(() -> host.top() instanceof DepositMoneyActivity
                && "20".equals(((TextView) host.find("money_edit")).getText().toString()), 5000));
        // Alipay backs out: the game hears of it and the screens close.
        host.tap("ali_btn");
        String unpaid = replyAfter(() -> host.tap("deposit_money_btn"));
        assertTrue(unpaid, unpaid.contains("requestCode=19 ok=false"));
        // Back on the game's order: the pay choice again, closed by the user.
        assertTrue(host.waitFor(() -> host.find("ltpay_img_colse") != null, 5000));
        assertTrue(payWith("ltpay_img_colse").contains("ok=false"));
    }

    @Test
    public void malformedOrderFailsThePay() {
        // The order JSON has no closing brace, yet the pay choice still appears.
        host.startGame("pay", "{\"appid\":\"1001\",\"pay_amount\":30", 19);
        assertTrue(host.waitFor(() -> host.find("ltpay_img_ali1") != null, 5000));
        assertTrue(payWith("ltpay_img_ali1").contains("ok=false"));
    }

    @Test
    public void walletPayAnswersTheGame() {
        openPayDialog();
        // With no answer queued, the WeChat pay ends in a failure.
        assertTrue(payWith("ltpay_img_wx1").contains("ok=false"));
        // Queues an answer for the next WeChat pay, so the same flow now replies ok=true.
        WXAPIFactory.answerNext(0, null);
        openPayDialog();
        assertTrue(payWith("ltpay_img_wx1").contains("ok=true"));
    }
}
