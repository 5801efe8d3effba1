/*
 * Drives the login SDK the way the app does: through channel calls such as loginValue,
 * showLoginUI, LoginSlient and doLoginCancel, and through taps and typing on the dialogs that
 * follow. Calls whose answer waits for the user go through callLater, which files every success,
 * error or not-implemented reply in replies in order, so tests index replies to tell which login
 * finished. Each successful login reply carries a token whose row in the server's tokens table
 * names the account, phone or open id that logged in. Accounts and bound phones are seeded into
 * server tables, and static login state is reset by reflection between tests.
 */
package com.obtalor.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.obtalor.community.console.AppHost;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.login.ui.LtPhoneLoginDialog;
import com.obtalor.sdk.login.ui.LtSMSLoginDialog;
import com.obtalor.sdk.login.ui.webview.NewBrowserDialog;
import com.obtalor.sdk.operator.OperatorAPI;
import com.obtalor.sdk.operator.utils.Constant;
import com.obtalor.sdk.operator.utils.OperatorConfig;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The login jobs, started as the app starts them (channel calls), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private AppHost host;
    /**
     * Host output lines; toasted looks for "toast: " entries here.
     */
    private final List<String> out = new ArrayList<>();
    /**
     * Replies of callLater calls in arrival order; the first cancel or login is at index 0, the
     * next at 1.
     */
    private final List<Object> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = AppHost.start(out::add);
        resetStatic(com.obtalor.community.login.LoginManager.class, "isOpen", false); // a login left open by another test
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Calls a channel method whose reply comes when the user is done; the reply lands in replies. */
    private void callLater(String method, String json) {
        // Invokes the method on the last engine created, turning the JSON into channel arguments
        // with AppHost.fromJson; an error is recorded as "ERROR code: message", matching the
        // strings the tests compare.
        FlutterEngine.getLast().getDartExecutor().invokeMethod(AppHost.METHOD_CHANNEL, method,
                json == null ? null : AppHost.fromJson(json), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        replies.add(result);
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        replies.add("ERROR " + code + ": " + message);
                    }

                    @Override
                    public void notImplemented() {
                        replies.add(AppHost.NOT_IMPLEMENTED);
                    }
                });
        // Runs posted work so the dialog the call opens is on screen when this returns.
        host.idle();
    }

    private void loginValue(int sms, int phone) {
        // Sets which login entries the chooser offers: sms fills smsLogin and phone fills
        // newphoneloadCtl, while the rest stay fixed with WeChat, QQ and quick registration on.
        host.call("loginValue", "{\"phoneOne\":0,\"smsLogin\":" + sms + ",\"wxLogin\":1,\"qqLogin\":1,\"lcLogin\":0,"
                + "\"quickReg\":1,\"forcePhone\":0,\"Loadprocesscontrol\":1,\"smsLoginNew\":1,\"ltLogin\":1,\"newphoneloadCtl\":" + phone + "}");
    }

    /** Opens the chooser through showLoginUI and ticks its agreement box. */
    private void chooser() {
        callLater("showLoginUI", null);
        // Fails fast if the chooser did not open; tapping uncheckimg ticks the agreement so
        // entries open their pages instead of the notice.
        assertNotNull(host.find("gsdk_operator_img_sms_1"));
        assertTrue(host.tap("gsdk_operator_uncheckimg"));
    }

    private boolean waitFor(java.util.function.BooleanSupplier c) {
        return host.waitFor(c, 10000);
    }

    private String token(Object reply) throws Exception {
        // A login reply is JSON whose data.token is the key looked up in the server's tokens
        // table.
        return new JSONObject(String.valueOf(reply)).getJSONObject("data").getString("token");
    }

    private void seedAccount(String name, String password, String phone) throws Exception {
        host.server.table("accounts").put(name, new JSONObject().put("password", password).put("phone", phone));
        // An empty phone leaves the account unbound; otherwise bound_phones maps the phone back to
        // the account.
        if (!phone.isEmpty()) {
            host.server.table("bound_phones").put(phone, name);
        }
    }

    private boolean toasted(String text) {
        return out.contains("toast: " + text);
    }

    /** Opens the account page of the login dialog from the chooser. */
    private void accountPage() {
        loginValue(0, 0);
        chooser();
        host.tap("gsdk_operator_img_le_1");
        // Checks the account label to be sure the le entry opened the account page and not
        // another.
        assertEquals("账  号:", ((TextView) host.find("gsdk_operator_login_tex_account")).getText().toString());
    }

    @Test
    public void chooserShowsTheTypesOfTheControlStringAndAsksForTheAgreement() {
        loginValue(0, 0); // wx, qq, quick reg, sms, le account: "1-2-4-7-8"
        callLater("showLoginUI", null);
        for (String shown : new String[]{"gsdk_operator_img_wx_1", "gsdk_operator_img_qq_1", "gsdk_operator_img_sms_1", "gsdk_operator_img_le_1"}) {
            assertNotNull(shown, host.find(shown));
        }
        // With newphoneloadCtl 0, neither the phone icon nor the phone link shows.
        assertNull(host.find("gsdk_operator_img_phone_1"));
        assertNull(host.find("gsdk_operator_phone_login1"));
        // Unticked, an entry shows the notice; its links open the pages.
        host.tap("gsdk_operator_img_le_1");
        // Taps the privacy link of the notice, which opens a browser dialog.
        host.tap("gsdk_splash_layout_privacy_tv_privacy");
        assertNotNull(NewBrowserDialog.instance);
        NewBrowserDialog.instance.dismiss();
        host.tap("gsdk_splash_layout_privacy_btn_confirm");
        host.tap("gsdk_operator_reg_tex_protocol2");
        assertNotNull(NewBrowserDialog.instance);
        NewBrowserDialog.instance.dismiss();
        host.tap("gsdk_operator_uncheckimg");
        host.tap("gsdk_operator_img_sms_1");
        // Once ticked, the sms entry opens the phone page titled for sms login.
        assertEquals("短信登录", ((TextView) host.find("gsdk_operator_phone_tex_login")).getText().toString());
        host.tap("gsdk_operator_img_close");
        // Closing the chooser answers showLoginUI with error 0 and the cancel message.
        assertEquals("ERROR 0: 取消登录", replies.get(0));

        loginValue(0, 1); // the phone link replaces the phone icon when phone login is on
        callLater("showLoginUI", null);
        assertNotNull(host.find("gsdk_operator_phone_login1"));
        // "8": the le account only, no quick registration, no WeChat (when it is installed) or QQ
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Marks WeChat installed, so its absence below comes from login type 8 alone.
        shadowOf(host.app.getPackageManager()).installPackage(weChat);
        LTLoginAPI.showLogin(host.activity, new OperatorConfig.Builder().setLoginType("8").build(), (ok, msg) -> { });
        host.idle();
        assertNull(host.find("gsdk_operator_img_wx_1"));
        assertNull(host.find("gsdk_operator_img_qq_1"));
        host.tap("gsdk_operator_uncheckimg");
        host.tap("gsdk_operator_img_le_1");
        // The account page also drops the quick registration link and the WeChat entry.
        assertNull(host.find("gsdk_operator_phone_tex_quickreg"));
        assertNull(host.find("gsdk_operator_img_wx_login_2"));
    }

    @Test
    public void smsLoginWithTheCodeTheServerSent() throws Exception {
        loginValue(1, 0);
        chooser();
        host.tap("gsdk_operator_img_sms_1");
        host.type("gsdk_operator_login_edit_phone", "13900001111");
        host.tap("gsdk_operator_login_btn_login");
        // Submitting the phone makes the server send a code and opens the code page.
        assertTrue(waitFor(() -> host.find("gsdk_operator_et_code") != null));
        // the countdown of the code
        TextView sent = (TextView) host.find("gsdk_operator_verification_text");
        // The pattern accepts 50 to 59 seconds left, so the countdown has started and is shown
        // beside the number.
        assertTrue(waitFor(() -> sent.getText().toString().matches("发送至13900001111\\(5\\ds\\)")));
        String code = (String) host.server.table("sms_codes").get("13900001111");
        // The code page checks as soon as a code is typed, so a wrong one is refused with a toast
        // and no reply.
        host.type("gsdk_operator_et_code", code.equals("0000") ? "1111" : "0000");
        assertTrue(waitFor(() -> toasted("验证码错误")));
        assertTrue(replies.isEmpty());
        host.type("gsdk_operator_et_code", code);
        // The right code finishes the login, and its token maps to the phone.
        assertTrue(waitFor(() -> !replies.isEmpty()));
        assertEquals("13900001111", host.server.table("tokens").get(token(replies.get(0))));
    }

    @Test
    public void accountLogin() throws Exception {
        seedAccount("player1", "pw1234", "");
        accountPage();
        host.type("gsdk_operator_login_edit_phone", "player1");
        host.type("gsdk_operator_login_edit_password", "wrong1");
        host.tap("gsdk_operator_login_btn_login");
        assertTrue(waitFor(() -> toasted("账号或密码错误")));
        host.advance(2000);
        host.type("gsdk_operator_login_edit_password", "pw1234");
        host.tap("gsdk_operator_login_btn_login");
        assertTrue(waitFor(() -> !replies.isEmpty()));
        assertEquals("player1", host.server.table("tokens").get(token(replies.get(0))));
        // The account page offers the last account again, not its password.
        callLater("showLoginUI", null);
        // A second showLoginUI opens on the last account; 切换账号 leaves it for the chooser.
        host.tap("切换账号");
        host.tap("gsdk_operator_uncheckimg");
        host.tap("gsdk_operator_img_le_1");
        // The account name is kept while the password field stays empty.
        assertEquals("player1", ((TextView) host.find("gsdk_operator_login_edit_phone")).getText().toString());
        assertEquals("", ((TextView) host.find("gsdk_operator_login_edit_password")).getText().toString());
    }

    @Test
    public void quickRegistrationSavesAScreenshot() throws Exception {
        accountPage();
        host.tap("gsdk_operator_phone_tex_quickreg");
        // Quick registration fills in a generated account name, read here to match it against the
        // token's owner.
        String name = ((TextView) host.find("gsdk_operator_login_edit_phone")).getText().toString();
        host.tap("注册并登录");
        assertTrue(waitFor(() -> !replies.isEmpty()));
        assertEquals(name, host.server.table("tokens").get(token(replies.get(0))));
        // The account is saved as one non-empty picture in the png folder of the app's external
        // files, and a toast tells the user.
        File[] shots = new File(host.app.getExternalFilesDir(""), "png").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
        assertTrue(toasted("账号已保存到系统相册"));
    }

    @Test
    public void forgotPasswordThroughBothDialogs() throws Exception {
        seedAccount("player2", "old111", "13900002222");
        accountPage();
        host.type("gsdk_operator_login_edit_phone", "player2");
        host.tap("忘记密码?");
        host.type("gsdk_operator_forgetpwd1_edit_phone", "13900002222");
        host.tap("gsdk_operator_forgetpwd1_tex_getCode");
        assertTrue(waitFor(() -> toasted("获取验证码成功")));
        host.advance(3000);
        // Enters the code the server stored for the bound phone.
        host.type("gsdk_operator_forgetpwd1_tex_Code", (String) host.server.table("sms_codes").get("13900002222"));
        host.tap("gsdk_operator_forgetpwd1_btn_login");
        host.type("gsdk_operator_forgetpwd2_edit_newpwd", "new222");
        host.type("gsdk_operator_forgetpwd2_edit_newpwd2", "new222");
        host.tap("gsdk_operator_forgetpwd2_btn_login");
        // After both steps the dialog returns to the login page, and the server holds the new
        // password.
        assertTrue(waitFor(() -> host.find("gsdk_operator_login_btn_login") != null));
        assertEquals("new222", ((JSONObject) host.server.table("accounts").get("player2")).getString("password"));
    }

    @Test
    public void phoneLoginThroughTheOperatorOneTap() throws Exception {
        // OperatorAPI must set up again for this test's activity.
        resetOperator();
        // An account named by its phone and bound to that phone.
        seedAccount("13900003333", "", "13900003333");
        loginValue(0, 1);
        chooser();
        host.tap("gsdk_operator_phone_login1");
        host.type("gsdk_operator_login_edit_phone", "13900003333");
        host.tap("gsdk_operator_login_btn_login");
        assertTrue(waitFor(() -> host.find("gsdk_operator_otherlogin") != null));
        // 103000 with a token is the carrier answer taken as success; the server maps the token to
        // the phone.
        AuthnHelper.answerNext(new JSONObject().put("resultCode", "103000").put("token", "cmcc_13900003333"));
        host.tap("一键登录");
        assertTrue(waitFor(() -> !replies.isEmpty()));
        assertEquals("13900003333", host.server.table("tokens").get(token(replies.get(0))));
        assertNull(host.find("gsdk_operator_otherlogin"));
    }

    @Test
    public void weChatAndQqLoginReachTheServer() throws Exception {
        loginValue(0, 0);
        chooser();
        host.tap("gsdk_operator_img_wx_1"); // the stand-in answers as a user who backs out
        assertTrue(waitFor(() -> toasted("微信登录失败")));
        // Error code 0 with a code lets the WeChat login reach the server; the token's owner
        // starts with wx_o.
        WXAPIFactory.answerNext(0, "wxcode1");
        host.tap("gsdk_operator_img_wx_1");
        assertTrue(out.toString(), waitFor(() -> !replies.isEmpty()));
        assertTrue(String.valueOf(host.server.table("tokens").get(token(replies.get(0)))).startsWith("wx_o"));

        // Cancels the finished login before the chooser opens again for QQ.
        host.call("doLoginCancel", null);
        chooser();
        // The QQ answer's openid becomes the owner qq_qq123.
        Tencent.answerNext(new JSONObject().put("openid", "qq123").put("access_token", "qqtoken"));
        host.tap("gsdk_operator_img_qq_1");
        assertTrue(waitFor(() -> replies.size() == 2));
        assertEquals("qq_qq123", host.server.table("tokens").get(token(replies.get(1))));
    }

    @Test
    public void cachedAutoLoginSwitchAccountSilentLoginAndLogout() throws Exception {
        seedAccount("player3", "pw3333", "");
        // A cached account login (type, account name and stored credentials), so showLoginUI
        // starts an automatic login.
        SharePreSaver.set(host.app, "loginsuctype", Constant.ACCOUNT_LOGIN);
        SharePreSaver.set(host.app, "1_account", "player3");
        SharePreSaver.set(host.app, "1_obj", "{\"username\":\"player3\",\"password\":\"pw3333\"}");
        loginValue(0, 0);
        callLater("showLoginUI", null);
        // The automatic login first shows the account with a logging-in message.
        assertEquals("player3登录中...", ((TextView) host.find("gsdk_operator_suc_content")).getText().toString());
        host.tap("切换账号");
        assertNotNull(host.find("gsdk_operator_img_le_1"));
        host.tap("gsdk_operator_img_close");
        assertEquals("ERROR 0: 取消登录", replies.get(0));

        // With the clock moved on, a new showLoginUI's automatic login finishes within 4 more
        // seconds and answers as player3.
        host.advance(1000);
        callLater("showLoginUI", null);
        host.advance(4000);
        assertTrue(waitFor(() -> replies.size() == 2));
        assertEquals("player3", host.server.table("tokens").get(token(replies.get(1))));

        // LoginSlient logs in again from the cache and returns the reply directly.
        assertEquals("player3", host.server.table("tokens").get(token(host.call("LoginSlient", null))));
        host.call("doLoginCancel", null);
        // After doLoginCancel, the silent login answers error 201.
        assertEquals("ERROR 201: 登录失败", host.call("LoginSlient", null));
        SharePreSaver.set(host.app, "loginsuctype", Constant.ACCOUNT_LOGIN);
        // The loginsuctype call clears the stored account name, so the silent login still fails
        // even with loginsuctype set again.
        host.call("loginsuctype", null);
        assertEquals("", SharePreSaver.get(host.app, "1_account", ""));
        assertEquals("ERROR 201: 登录失败", host.call("LoginSlient", null));

        // A cached login that can't be read: the silent login fails and the chooser shows.
        SharePreSaver.set(host.app, "loginsuctype", Constant.ACCOUNT_LOGIN);
        assertEquals("ERROR 201: 登录失败", host.call("LoginSlient", null));
        callLater("showLoginUI", null);
        assertNotNull(host.find("gsdk_operator_img_le_1"));
    }

    @Test
    public void phoneCheckAnsweredWithoutJsonTellsTheUser() {
        // The phone check at /ac/cg answers with plain text; the client shows the tips dialog
        // rather than failing quietly.
        host.server.register("/ac/cg", r -> "busy");
        loginValue(0, 1);
        chooser();
        host.tap("gsdk_operator_phone_login1");
        host.type("gsdk_operator_login_edit_phone", "13900003333");
        host.tap("gsdk_operator_login_btn_login");
        assertTrue(waitFor(() -> host.find("gsdk_operator_ltprevent_content") != null));
    }

    @Test
    public void smsCountdownsStop() throws Exception {
        LtSMSLoginDialog closed = new LtSMSLoginDialog(host.activity, "13900001111", (ok, msg) -> { });
        closed.show();
        // The first dialog closes after 100 ms. If its countdown still ticked the shared static
        // endtime along with the open one's, 4.5 s would take it down about twice as far and below
        // 54.
        Thread.sleep(100);
        closed.dismiss();
        LtSMSLoginDialog open = new LtSMSLoginDialog(host.activity, "13900001111", (ok, msg) -> { });
        open.show();
        Thread.sleep(4500);
        assertTrue("a second a tick: " + LtSMSLoginDialog.endtime, LtSMSLoginDialog.endtime >= 54);
        open.dismiss();

        // Login pressed once the countdown has run out (the code request is refused here).
        LtSMSLoginDialog.endtime = 0;
        // Opens the phone dialog in sms mode with the shared countdown at 0.
        LTLoginAPI.showLoginMode = Constant.SMS_LOGIN;
        LtPhoneLoginDialog phone = new LtPhoneLoginDialog(host.activity, null);
        phone.show();
        // A number starting with 2, for which the server refuses the code request.
        host.type("gsdk_operator_login_edit_phone", "23900001111");
        host.tap("gsdk_operator_login_btn_login");
        Thread.sleep(2500);
        // This endtime is the dialog's own field, read by reflection.
        Field left = LtPhoneLoginDialog.class.getDeclaredField("endtime");
        left.setAccessible(true);
        assertEquals(-1, left.getInt(phone)); // its own countdown stopped at its first tick
        phone.dismiss();
    }

    /** OperatorAPI sets itself up once a process; each test has a new activity. */
    static void resetOperator() throws Exception {
        // isinit is static, so it stays true from an earlier test unless cleared here.
        resetStatic(OperatorAPI.class, "isinit", false);
    }

    static void resetStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared in c, not inherited ones; setAccessible
        // opens private ones, and set(null, ...) works only for static fields.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
