/*
 * Drives the certification and anti-addiction flows end to end under Robolectric. Each test starts
 * a fresh server, points the code at it through a system property and resets the stored real-name
 * state. It then launches the example game or calls the APIs directly, fills in the dialogs they
 * show, and checks toasts, notice texts and the game's result text. Every step waits through
 * waitFor, which advances the main looper and real time together. tipAndClose consumes notices in
 * the order they appear, and shown searches every open dialog.
 */
package com.obtalor.certification.preventaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.obtalor.PaymentSdkV2.config.CertifiactionConfig;
import com.obtalor.certification.api.R;
import com.obtalor.certification.example.CertificationExampleActivity;
import com.obtalor.certification.utils.IDCardUtil;
import com.obtalor.sdk.base.utils.Utils;
import com.obtalor.sdk.certification.CertificationAPI;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.stub.server.CertificationApi;
import com.obtalor.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.function.BooleanSupplier;

/** The plug-in's jobs as the core runs them, started from the example game, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CertificationFlowTest {
    private StandInServer server;
    private CertificationExampleActivity game;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("obtalor.server", server.baseUrl());
        // As in a new process: not real-named, no anti-addiction timers running.
        CertifiactionConfig.setIsRealName(false);
        CertifiactionConfig.setAge(0);
        PreventAddiction.stop();
    }

    @After
    public void tearDown() {
        // Drops the fixed clock that minorNoticesAndPayLimits installs before the server is
        // stopped.
        CertificationApi.setClock(null);
        server.stop();
    }

    private void startGame(boolean phoneLogin, String quickRegName) throws InterruptedException {
        Intent intent = new Intent().putExtra("usePhoneLogin", phoneLogin).putExtra("quickRegUserName", quickRegName);
        // setup() takes the activity through create, start and resume. The extras pick the phone
        // login form and give the name that quick registration hands out.
        game = Robolectric.buildActivity(CertificationExampleActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the first login waits 2 s
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Polls for at most 10 s of real time. Each round moves the main looper's clock 20 ms and
        // also sleeps 20 ms, so both posted main-thread work and work off the main thread can
        // finish.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static Dialog waitDialog(int viewId) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        // Returns the latest dialog, which the condition has just found showing and holding
        // viewId; if another dialog appears on top, the wait times out.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /** A valid 18-digit id with this birthday (the check digit the validator takes). */
    private static String id(LocalDate birthday) {
        // Tries the eleven possible check characters in order and keeps the first the validator
        // accepts. If none passes, for example because the birthday is rejected, it throws
        // AssertionError.
        for (char c : "0123456789X".toCharArray()) {
            String s = "110105" + birthday.format(DateTimeFormatter.BASIC_ISO_DATE) + "001" + c;
            if ("yes".equals(IDCardUtil.IDCardValidate(s))) {
                return s;
            }
        }
        throw new AssertionError();
    }

    private void pay(String amount) {
        ((TextView) game.findViewById(Utils.getId(game, "cert_example_amount"))).setText(amount);
        game.findViewById(Utils.getId(game, "cert_example_pay")).performClick();
    }

    private void waitResult(String part) throws InterruptedException {
        TextView result = game.findViewById(Utils.getId(game, "cert_example_result"));
        waitFor(() -> result.getText().toString().contains(part));
    }

    private static String tipAndClose() throws InterruptedException {
        // Waits for a notice with a commit button, reads its text and presses the button, so
        // successive calls take the notices one at a time in the order they come.
        Dialog tip = waitDialog(R.id.ltprevent_commit);
        String text = ((TextView) tip.findViewById(R.id.ltprevent_content)).getText().toString();
        tip.findViewById(R.id.ltprevent_commit).performClick();
        return text;
    }

    /** Whether a notice (any of the windows) with this text is shown. */
    private static boolean shown(String part) {
        // All shown dialogs are searched, not only the latest, since several notices can be open
        // at once.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView content = d.findViewById(R.id.ltprevent_content);
            if (d.isShowing() && content != null && content.getText().toString().contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static void waitNotice(String part) throws InterruptedException {
        waitFor(() -> shown(part));
    }

    @Test
    public void phoneLoginRealNameAndAdultPay() throws Exception {
        startGame(true, "unused");
        Dialog login = waitDialog(R.id.ltlogin_btn_login);
        type(login, R.id.ltlogin_edit_account, "13800138000");
        login.findViewById(R.id.ltlogin_getVerification_Code).performClick();
        // The server records each sent SMS code in its cert_sms table keyed by phone number, which
        // is how the test learns the code.
        waitFor(() -> server.table("cert_sms").containsKey("13800138000"));
        String code = (String) server.table("cert_sms").get("13800138000");
        // Picks a code certain to differ from the real one, so the first login fails. Waiting for
        // the toast and for the button to be enabled again makes sure the next tap counts.
        type(login, R.id.ltlogin_edit_password, "000000".equals(code) ? "111111" : "000000");
        login.findViewById(R.id.ltlogin_btn_login).performClick();
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()) && login.findViewById(R.id.ltlogin_btn_login).isEnabled());
        type(login, R.id.ltlogin_edit_password, code);
        login.findViewById(R.id.ltlogin_btn_login).performClick();

        Dialog realName = waitDialog(R.id.ltcertifiaction_btn_submit);
        type(realName, R.id.ltcertifiaction_edit_account, "张三");
        // This id has a wrong check digit, as CertificationRulesTest also shows, so the form stays
        // open with an error toast; the id ending in X is the valid one.
        type(realName, R.id.ltcertifiaction_cid, "110105194912310021");
        realName.findViewById(R.id.ltcertifiaction_btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("身份证号信息错误", ShadowToast.getTextOfLatestToast());
        type(realName, R.id.ltcertifiaction_cid, "11010519491231002X");
        realName.findViewById(R.id.ltcertifiaction_btn_submit).performClick();
        waitFor(() -> !realName.isShowing() && CertifiactionConfig.isIsRealName());
        assertTrue(CertifiactionConfig.getAge() >= 75);

        pay("648");
        waitResult("已支付");
    }

    @Test
    public void minorNoticesAndPayLimits() throws Exception {
        // This week's Saturday, or today if it is Saturday, at 20:10 in the system zone, so the
        // outcome doesn't depend on when the test runs.
        LocalDate saturday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY));
        ZoneId zone = ZoneId.systemDefault();
        CertificationApi.setClock(Clock.fixed(saturday.atTime(20, 10).atZone(zone).toInstant(), zone));
        startGame(false, "minor1");
        Dialog realName = waitDialog(R.id.ltcertifiaction_btn_submit);
        type(realName, R.id.ltcertifiaction_edit_account, "李四");
        // Twelve years and one day back, so the birthday has passed and the age is exactly 12,
        // just as ageFromBirthday shows for 16.
        type(realName, R.id.ltcertifiaction_cid, id(LocalDate.now().minusYears(12).minusDays(1)));
        realName.findViewById(R.id.ltcertifiaction_btn_submit).performClick();

        assertTrue(tipAndClose().contains("未成年")); // the server's login warning
        String rules = tipAndClose(); // anti-addiction starts: play hours and pay limits of the age
        assertTrue(rules, rules.contains("8岁以上16岁以下") && rules.contains("不超过50元") && rules.contains("不超过200元"));

        // 60 is over the single-pay limit of 50 named in the rules, so two notices, the server's
        // and then the local one, come before the result.
        pay("60");
        assertTrue(tipAndClose().contains("超过50元")); // the server's pay warning
        assertTrue(tipAndClose().contains("超过限定金额50元"));
        waitResult("单次上限");

        // Books 190 as already spent. A pay of 20 then stays under the single limit of 50 but
        // brings the total to 210, over the 200 limit.
        CertificationAPI.getPreventAddition().addBillingPrice(game, 190);
        pay("20");
        assertTrue(tipAndClose().contains("本月付费金额超过限定金额200元"));
        waitResult("月上限");
    }

    @Test
    public void guestTimeIsCountedAndRunsOut() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Params params = new Params();
        // With guestTime 1, the one counted minute that the loop below waits for uses up the guest
        // time.
        params.guestTime = 1;
        CertificationAPI.doInit(game, params);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the first login waits 2 s
        Dialog login = waitDialog(R.id.ltlogin_guest_mode);
        login.findViewById(R.id.ltlogin_guest_mode).performClick();
        waitNotice("游客模式");

        waitFor(() -> { // the played minute is counted on the looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return shown("请先实名认证");
        });
        assertFalse(shown("实名年龄")); // the guest notice alone, not the minor's
        assertTrue(tipAndClose().contains("请先实名认证"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the login again
        Dialog again = waitDialog(R.id.ltlogin_guest_mode);
        // After the notice closes, the login dialog is a new instance, and its guest mode can no
        // longer be tapped.
        assertTrue(again != login && !again.findViewById(R.id.ltlogin_guest_mode).isClickable());
    }

    @Test
    public void minorTimersNoticeNoNetworkAndStop() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored after running with none.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager cm = shadowOf(connectivity);
        cm.setActiveNetworkInfo(null);
        PreventAddiction.initRecordingtime(game, true, "m1", 12, new Params(), 6);
        waitNotice("联网"); // the connection notice, not the minor's curfew

        cm.setActiveNetworkInfo(network);
        PreventAddiction.stop();
        PreventAddiction.initRecordingtime(game, true, "m1", 12, new Params(), 6); // prompts at 1 and 6 minutes
        waitNotice("8岁以上16岁以下");
        Thread.sleep(200); // the timers are posted right after the notice
        PreventAddiction.stop();
        // Seven looper minutes pass both prompt times, so no prompt shows only if stop cancelled
        // the timers already posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(7));
        assertFalse(shown("21时"));
    }

    @Test
    public void failedPlayTimeCheckStopsTheMinor() throws Exception {
        // The play-time check gets an empty body while the login check answers status 1, so the
        // failure lies in the play-time step.
        server.register("/antiversion/checkLogin", r -> ""); // no answer to the play-time check
        server.register("/Antiaddiction/checkLogin", r -> "{\"status\":1}");
        // Stored as real-named and aged 12, matching the age passed to doPreventAddition below.
        CertifiactionConfig.setIsRealName(true);
        CertifiactionConfig.setAge(12);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CertificationAPI.getPreventAddition().doPreventAddition(game, new Params(), "m2", 12, false);
        waitNotice("联网");
    }

    @Test
    public void quickRegistrationLogsInWithTheGamesAccount() throws Exception {
        startGame(true, "lt1234");
        waitDialog(R.id.ltlogin_quick_register).findViewById(R.id.ltlogin_quick_register).performClick();
        Dialog done = waitDialog(R.id.ltlogin_start_game);
        // The completion text ends with the name given in the intent extra.
        assertTrue(((TextView) done.findViewById(R.id.ltlogin_quickregister_body)).getText().toString().endsWith("lt1234"));
        done.findViewById(R.id.ltlogin_start_game).performClick();
        waitDialog(R.id.ltcertifiaction_btn_submit); // logged in: the real-name check follows
        assertEquals("lt1234", com.obtalor.sdk.account.AccountAPI.getLoginResultInfo());
    }

    @Test
    public void unverifiedPayAsksForRealName() throws Exception {
        startGame(false, "later1");
        Dialog realName = waitDialog(R.id.ltcertifiaction_close);
        // The close button is present, so this form can be closed, unlike the forced form for a
        // phone login.
        realName.findViewById(R.id.ltcertifiaction_close).performClick(); // not forced: closed
        waitNotice("游客模式");
        // Dismisses every shown dialog, so the real-name dialog waited for after the pay is a new
        // one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss(); // the not-real-named notice
        }

        pay("6");
        waitResult("未实名");
        Dialog again = waitDialog(R.id.ltcertifiaction_btn_submit); // pay mode: the real-name dialog again
        assertTrue(again.isShowing() && again != realName);
    }

    @Test
    public void pendingRealNameRefusesPay() throws Exception {
        startGame(false, "pend1");
        Dialog realName = waitDialog(R.id.ltcertifiaction_btn_submit);
        type(realName, R.id.ltcertifiaction_edit_account, "王五");
        type(realName, R.id.ltcertifiaction_cid, "110105900101001"); // 15 digits: manual review
        realName.findViewById(R.id.ltcertifiaction_btn_submit).performClick();
        waitFor(() -> !realName.isShowing());
        assertTrue(tipAndClose().contains("正在验证")); // the pending notice

        pay("6");
        // The pay is refused with the same pending notice before the result text arrives.
        assertTrue(tipAndClose().contains("正在验证"));
        waitResult("实名认证中");
    }
}
