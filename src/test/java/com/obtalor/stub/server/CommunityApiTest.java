package com.obtalor.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obtalor.community.Constraint;
import com.obtalor.community.MyUrls;
import com.obtalor.community.Support;
import com.obtalor.community.entity.CouponItem;
import com.obtalor.community.utils.Operate;
import com.obtalor.community.utils.PostGetUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The community endpoints (`/v1/...`) as their callers in the app send and parse them. */
@RunWith(RobolectricTestRunner.class)
public class CommunityApiTest {
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port. The address is read back through baseUrl().
        server = StandInServer.start(0);
        System.setProperty(com.support.utils.Support.SERVER_PROPERTY, server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        // Maps the login token to this phone number. The login answer later gives the number back
        // as user name and masked nick name.
        server.table("tokens").put("login-token", "13800001111");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(com.support.utils.Support.SERVER_PROPERTY);
    }

    /**
     * Turns a callback API into a blocking call. Only the first answer counts, and a callback that
     * never comes fails after 10 seconds with a TimeoutException.
     */
    private static <T> T await(Consumer<Consumer<T>> call) throws Exception {
        CompletableFuture<T> f = new CompletableFuture<>();
        call.accept(f::complete);
        return f.get(10, TimeUnit.SECONDS);
    }

    /** As AdapterDataActivity does: the login server's token to passport/login, data kept by Constraint. */
    private JSONObject login(String token) throws Exception {
        // post2 returns the body directly, unlike the Operate calls, which answer through
        // callbacks.
        JSONObject answer = new JSONObject(post(MyUrls.login, new JSONObject().put("token", token)));
        Constraint.setUserInfo(context, answer.getJSONObject("data").toString());
        return answer;
    }

    private String post(String url, JSONObject fields) {
        return Support.post2(url, PostGetUtil.getParams(fields, context, 0));
    }

    private int[] starCoin() throws Exception {
        // Packs the four callback values into one array so a single assertion can compare them.
        // isDouble becomes 1 or 0.
        return await(done -> Operate.getStarCoin(context, (coin, isDouble, hasCoupon, open) ->
                done.accept(new int[]{coin, isDouble ? 1 : 0, hasCoupon, open})));
    }

    private Map<String, Object> recharge(int amount, int payType, int couponId) throws Exception {
        // A failed recharge gives null, so the following get on the map throws instead of passing.
        return await(done -> Operate.starCoinRecharge(context, amount, payType, couponId,
                (ok, map) -> done.accept(ok ? map : null)));
    }

    @Test
    public void communityEndpointsAnswerWhatTheirCallersParse() throws Exception {
        assertTrue(await(done -> Operate.getLoginConfig(context, done::accept)));
        assertEquals(1, login("login-token").getJSONObject("data").getInt("is_reg"));
        assertEquals("13800001111", Constraint.getUserName(context));
        // The nick name masks the middle four digits: 13800001111 becomes 138****1111.
        assertEquals("138****1111", Constraint.getNickName(context));
        assertFalse(Constraint.getUid(context).isEmpty());

        assertTrue(await(done -> Operate.getGameDownloadQualification(context, "1001", (ok, code, msg) -> done.accept(ok))));
        // The order is coin, isDouble, hasCoupon, open.
        assertEquals("[0, 1, 1, 1]", java.util.Arrays.toString(starCoin()));

        List<CouponItem> all = await(done -> Operate.getUserCoupons(context, done::accept));
        List<CouponItem> usable = await(done -> Operate.getNotExpiredCoupons(context, done::accept));
        assertFalse(all.isEmpty() || usable.isEmpty());
        for (CouponItem c : usable) {
            assertTrue(c.canUse && c.minAmount > 0 && !c.name.isEmpty());
        }

        // Pay type 2 comes back as type 1, and pay type 1 as type 2.
        Map<String, Object> wx = recharge(50, 2, 0);
        assertEquals(1, wx.get("type"));
        assertEquals(0, wx.get("pay_success"));
        assertTrue(wx.get("prepayid").toString().endsWith(wx.get("order_no").toString()));
        assertEquals(2, recharge(50, 1, 0).get("type"));

        Operate.successInstall(context, "com.some.game");
        Operate.openLoginLog(context, "test");
        // These two calls take no callback, so the test polls the server tables for up to 10
        // seconds.
        long end = System.currentTimeMillis() + 10000;
        while ((server.table("installs").isEmpty() || server.table("logs").isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, server.table("installs").size());
        assertEquals("loign_req", ((JSONObject) server.table("logs").get("1")).getString("log_type"));
    }
}
