/*
 * Drives the app's pay and jump_to_deposit_money channel calls through an AppHost started fresh
 * for each test and stopped after it, then checks the top-up screen by tapping, typing and reading
 * its views by name. The coupon tests seed a user and coupons through Seed, then trace each
 * coupon's saving at a chosen amount to the price line and the coupon label. The last test follows
 * a top-up into the server's orders and star_coins tables, where an unpaid order leaves the
 * balance untouched and a zero-price order settles at once.
 */
package com.obtalor.community.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obtalor.community.R;
import com.obtalor.community.activity.DepositMoneyActivity;
import com.obtalor.community.activity.SelectCouponActivity;
import com.obtalor.community.console.AppHost;
import com.obtalor.community.utils.MyFlutterEventPlugin;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The channel's pay and jump_to_deposit_money, and the top-up screen they open. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelTest {
    /**
     * Shared by each test; setUp replaces it with a new host so no screen, server table or event
     * carries over from one test to the next.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void payAnswersUnpaidUnlessTheWalletPays() {
        // A WeChat order (type 1) with the fields its SDK's pay request needs; ali below is an
        // Alipay order (type 2) carrying only the order string.
        String wx = "{\"type\":1,\"price\":6,\"appid\":\"wx1\",\"partnerid\":\"19\",\"prepayid\":\"wxG1\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1700000000\",\"sign\":\"S\",\"other\":\"245245\"}";
        String ali = "{\"type\":2,\"price\":6,\"orderInfo\":\"out_trade_no=G1&total_amount=6.00\"}";
        // Answers are strings: 101 while the wallet has not paid, 100 once it reports success.
        // With no answer queued the WeChat call ends unpaid; answerNext(0, null) queues error code
        // 0, which the WeChat SDK uses for success.
        assertEquals("101", host.call("pay", wx));
        WXAPIFactory.answerNext(0, null);
        assertEquals("100", host.call("pay", wx));
        assertEquals("101", host.call("pay", ali));
        // 9000 is the result status Alipay's SDK gives for a paid order; without it the same order
        // answers 101.
        PayTask.setNextResultStatus("9000");
        assertEquals("100", host.call("pay", ali));
    }

    @Test
    public void topUpScreenPicksAmountsAndCouponsAndReportsItsReturn() throws Exception {
        Seed.user(host, 0);
        // Three coupons as {id, type, discount, deduction, min amount}: 11 takes 10% off from 50,
        // 12 takes 10 off from 10, 13 takes 15 off from 100.
        Seed.coupons(host, new double[]{11, 1, 0.9, 0, 50}, new double[]{12, 2, 1, 10, 10}, new double[]{13, 2, 1, 15, 100});
        assertEquals(true, host.call("jump_to_deposit_money", "{\"starCoin\":0,\"couponId\":0,\"isDouble\":false}"));
        // Waits until the notice has loaded and the user id is filled, so the taps below act on a
        // screen that already holds the user and coupons.
        assertTrue(host.waitFor(() -> host.top() instanceof DepositMoneyActivity && host.find("notice") != null
                && ((TextView) host.top().findViewById(R.id.user_id)).length() > 0, 5000));
        TextView money = host.top().findViewById(R.id.money_textview);

        // 100: the best coupon saves 15 (not the rate coupon's 10); first top-up coins are doubled.
        host.tap("pay_100");
        // At 100, coupon 11 saves 10, coupon 12 saves 10 and coupon 13 saves 15, so 100 - 15 = 85;
        // the 100 yuan give 200 coins, twice the amount.
        assertEquals("85.0元(200星币)", money.getText().toString());
        assertEquals("已优惠￥15.0", ((TextView) host.find("text_coupon")).getText().toString());

        // A custom 60: 10 off beats 10% off; 3001 is refused and the field keeps 60.
        host.tap("money_edit");
        host.type("money_edit", "60");
        // At 60, coupon 13 is below its minimum, coupon 11 saves 6 and coupon 12 saves 10, so 60 -
        // 10 = 50, with 120 coins.
        assertEquals("50.0元(120星币)", money.getText().toString());
        host.type("money_edit", "3001");
        assertEquals("请输入1~3000元之间的整数金额", ShadowToast.getTextOfLatestToast());
        assertEquals("60", ((TextView) host.find("money_edit")).getText().toString());

        // The picker: usable coupons at 60 (not the 100 one), the rate coupon chosen.
        host.tap("select_coupon");
        assertTrue(host.waitFor(() -> host.top() instanceof SelectCouponActivity
                && ((ListView) host.top().findViewById(R.id.coupon_list)).getCount() == 4, 5000));
        ListView list = host.top().findViewById(R.id.coupon_list);
        list.performItemClick(null, 3, 3); // 100 minimum: not usable, stays open
        assertTrue(host.top() instanceof SelectCouponActivity);
        // Choosing the 10% coupon at 60 gives 60 × 0.9 = 54 and closes the picker, though coupon
        // 12 would have saved more.
        list.performItemClick(null, 1, 1);
        assertTrue(host.waitFor(() -> host.top() instanceof DepositMoneyActivity
                && money.getText().toString().equals("54.0元(120星币)"), 5000));

        // Leaving the screen is reported as an event map in host.events whose result is
        // NUM_DEPOSIT_MONEY.
        host.tap("back");
        assertTrue(host.waitFor(() -> host.events.stream().anyMatch(e -> e instanceof Map
                && Integer.valueOf(MyFlutterEventPlugin.NUM_DEPOSIT_MONEY).equals(((Map<?, ?>) e).get("result"))), 5000));
    }

    @Test
    public void couponFromDartAboveThePresetStaysChosen() throws Exception {
        Seed.user(host, 0);
        Seed.coupons(host, new double[]{11, 1, 0.9, 0, 50}, new double[]{12, 2, 1, 10, 10});
        // couponId 11 asks the screen to open with coupon 11 already chosen.
        host.call("jump_to_deposit_money", "{\"starCoin\":0,\"couponId\":11,\"isDouble\":false}");
        assertTrue(host.waitFor(() -> host.top() instanceof DepositMoneyActivity && host.find("text_coupon") != null, 5000));
        // 10% off raises the amount to its minimum 50 and stays, though 10 off would save more.
        assertEquals("已优惠￥5.0", ((TextView) host.find("text_coupon")).getText().toString());
        // The coupon button shows the chosen coupon by the name Seed gave it.
        assertEquals("券11 》", ((TextView) host.find("select_coupon")).getText().toString());
    }

    @Test
    public void topUpPaysThroughTheWalletOrSettlesAtOnce() throws Exception {
        Seed.user(host, 0);
        Seed.coupons(host, new double[]{12, 2, 1, 10, 10});
        host.call("jump_to_deposit_money", "{\"starCoin\":0,\"couponId\":0,\"isDouble\":false}");
        assertTrue(host.waitFor(() -> host.top() instanceof DepositMoneyActivity && host.find("notice") != null
                && ((TextView) host.top().findViewById(R.id.user_id)).length() > 0, 5000));

        // 50 by Alipay: an order of 40 after the coupon; the wallet stand-in does not pay.
        host.tap("pay_50");
        host.tap("ali_btn");
        host.tap("deposit_money_btn");
        // Paying creates one order row; its price is 50 - 10 = 40, and pay_type 1 marks the Alipay
        // choice.
        assertTrue(host.waitFor(() -> host.server.table("orders").size() == 1, 5000));
        JSONObject order = (JSONObject) host.server.table("orders").values().iterator().next();
        assertEquals(40.0, order.getDouble("price"), 0.001);
        assertEquals(1, order.getInt("pay_type"));
        // Lets 300 ms pass with a condition that never holds, so a late payment would have shown
        // up before paid and the balance are read.
        host.waitFor(() -> false, 300);
        assertEquals(false, order.getBoolean("paid"));
        assertEquals(0, host.server.table("star_coins").get(Seed.UID));

        // 10 with the 10-off coupon costs nothing: the server settles it at once.
        host.tap("pay_10");
        host.tap("deposit_money_btn");
        assertTrue(host.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // 10 - 10 = 0 yuan to pay, and the 10 yuan still give 20 coins, doubled as a first top-up.
        assertEquals(20, host.server.table("star_coins").get(Seed.UID));
    }
}
