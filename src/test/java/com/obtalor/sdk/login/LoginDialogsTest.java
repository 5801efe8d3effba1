/*
 * Exercises login screens that tests reach by opening them directly: the SDK's demo MainActivity,
 * the carrier one-tap page, TipsActivity, the bind-phone, server-notice and operator dialogs, and
 * LTWebView's reload of a failed page. Host output such as toasts is collected in out.
 * OperatorAPI's one-time setup flag is cleared before each test so it sets up again for the new
 * activity. Views are found and tapped by id name or visible text, and each wait polls the host
 * until its condition holds or the timeout passes.
 */
package com.obtalor.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.obtalor.community.console.AppHost;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.login.ui.LtAccountBindPhoneDialog;
import com.obtalor.sdk.login.ui.LtAccountServerDialog;
import com.obtalor.sdk.login.ui.OperatorDialog;
import com.obtalor.sdk.login.ui.webview.LTWebView;
import com.obtalor.sdk.login.ui.webview.NewBrowserDialog;
import com.obtalor.sdk.operator.R;
import com.obtalor.sdk.operator.utils.Constant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The login SDK's demo screen, the operator one-tap page and the dialogs no chooser path opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogsTest {
    private AppHost host;
    /**
     * Lines the host writes out, read as "toast: ..." entries to see which messages were shown.
     */
    private final List<String> out = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = AppHost.start(out::add);
        // Clears OperatorAPI's static isinit so its setup runs again for this test's activity.
        LoginJobsTest.resetOperator();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Starts the demo screen and returns the activity the host opened.
     */
    private Activity demo() {
        return host.start(new Intent(host.app, MainActivity.class));
    }

    private boolean shown(String name) {
        // Polls for up to 10 seconds, for views that appear after asynchronous work.
        return host.waitFor(() -> host.find(name) != null, 10000);
    }

    @Test
    public void demoScreenButtonsAndTheOneTapPageControls() throws Exception {
        demo();
        host.tap("乐堂登录"); // the default config offers the account login and can be closed
        assertNotNull(host.find("gsdk_operator_img_le_1"));
        assertNotNull(host.find("gsdk_operator_img_sms_1"));
        // Closing the chooser removes its entries.
        host.tap("gsdk_operator_img_close");
        assertNull(host.find("gsdk_operator_img_le_1"));
        host.tap("忘记密码1");
        assertNotNull(host.find("gsdk_operator_forgetpwd1_btn_login"));
        ShadowDialog.getLatestDialog().dismiss();

        host.tap("运营商一键登录");
        assertTrue(shown("gsdk_operator_otherlogin"));
        host.tap("gsdk_operator_uncheckimg");
        // Ticking the agreement box stores 1 under checkimg.
        assertEquals(1, SharePreSaver.get(host.app, "checkimg", 0));
        host.tap("gsdk_operator_reg_tex_protocol");
        assertNotNull(NewBrowserDialog.instance);
        NewBrowserDialog.instance.dismiss();
        host.tap("gsdk_operator_operator_close");
        // Closing the one-tap page ends the login as a failure with the cancel message, and the
        // page is gone.
        assertTrue(host.waitFor(() -> out.contains("toast: 登录失败: 登录界面取消"), 5000));
        assertNull(host.find("gsdk_operator_otherlogin"));

        host.tap("运营商一键登录");
        // The other-login link leaves the one-tap page for the agreement view.
        host.tap("gsdk_operator_otherlogin");
        assertNotNull(host.find("gsdk_operator_consentagreement"));
        ShadowDialog.getLatestDialog().dismiss();

        // The carrier can't give the number: TipsActivity tells why and goes on to the chooser.
        host.tap("运营商一键登录");
        // Queues the carrier SDK's next answer as a failure code with a reason, which TipsActivity
        // then quotes.
        AuthnHelper.answerNext(new JSONObject().put("resultCode", "200022").put("resultDesc", "网络异常"));
        host.tap("一键登录");
        assertTrue(host.waitFor(() -> host.top() instanceof TipsActivity, 5000));
        // Its dialog shows from onCreate, below the activity's own (empty, translucent) window.
        android.app.Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("无法一键登录，失败原因网络异常,将帮你自动跳转到选择登录界面",
                ((TextView) tips.findViewById(R.id.gsdk_operator_ltprevent_content)).getText().toString());
        // Confirming the tip opens the chooser's agreement view and not the one-tap page.
        tips.findViewById(R.id.gsdk_operator_ltprevent_commit).performClick();
        assertTrue(shown("gsdk_operator_consentagreement"));
        assertNull(host.find("gsdk_operator_otherlogin"));
    }

    @Test
    public void bindPhoneServerNoticeAndOperatorDialogs() throws Exception {
        // An account with no phone bound, stored as the one to bind.
        host.server.table("accounts").put("player4", new JSONObject().put("password", "pw4444").put("phone", ""));
        SharePreSaver.set(host.app, "bind_account", "player4");
        SharePreSaver.set(host.app, "bind_pwd", "pw4444");
        Constant.logintypecontrol = "5"; // binding is forced: no close button
        List<Boolean> bound = new ArrayList<>();
        // bound collects each result the dialog reports; the test waits for the first.
        new LtAccountBindPhoneDialog(host.activity, bound::add).show();
        assertNull(host.find("gsdk_operator_bindphone_img_close"));
        host.type("gsdk_operator_bindphone_edit_phonenumber", "13900004444");
        host.tap("gsdk_operator_bindphone_tex_getverificationcode");
        assertTrue(host.waitFor(() -> out.contains("toast: 获取验证码成功"), 10000));
        host.advance(3000);
        String code = (String) host.server.table("sms_codes").get("13900004444");
        // Types a code sure to differ from the server's: 1111 when the server's is 0000, else
        // 0000.
        host.type("gsdk_operator_bindphone_edit_verificationcode", code.equals("0000") ? "1111" : "0000");
        host.tap("gsdk_operator_bindphone_btn_login"); // the server checks the code
        assertTrue(host.waitFor(() -> out.contains("toast: 验证码错误"), 10000));
        host.advance(3000);
        host.type("gsdk_operator_bindphone_edit_verificationcode", code);
        host.tap("gsdk_operator_bindphone_btn_login");
        assertTrue(host.waitFor(() -> !bound.isEmpty(), 10000));
        // A correct code binds the typed phone to player4 on the server.
        assertEquals("player4", host.server.table("bound_phones").get("13900004444"));

        new LtAccountServerDialog(host.activity, null).show();
        host.idle();
        // host.idle lets the notice load before its text is read.
        assertTrue(((TextView) host.find("gsdk_operator_server_tex_content")).getText().toString().startsWith("服务器公告"));
        host.tap("gsdk_operator_btn_login");
        assertNull(host.find("gsdk_operator_server_tex_content"));

        Constant.logintypecontrol = "3";
        Activity demo = demo();
        // With logintypecontrol 3, the dialog offers the le login only, with no WeChat or QQ
        // entry.
        new OperatorDialog(demo, (ok, msg) -> { }).show();
        host.idle();
        assertNotNull(host.find("gsdk_operator_img_le_login1"));
        assertNull(host.find("gsdk_operator_img_wx_login1"));
        assertNull(host.find("gsdk_operator_img_qq_login1"));
        host.tap("gsdk_operator_login_comfirm"); // back to the one-tap page
        // The demo activity finishes as the one-tap page opens again.
        assertTrue(demo.isFinishing());
        assertTrue(shown("gsdk_operator_otherlogin"));
    }

    @Test
    public void webViewReloadsTheUrlThatFailed() {
        LTWebView view = new LTWebView(host.activity, null);
        WebView web = view.getWebView();
        // Reports a load error for the URL; -2 is WebViewClient.ERROR_HOST_LOOKUP. reloadFailedUrl
        // must then load that exact URL, query string included.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://127.0.0.1/page?a=1&b=2");
        view.reloadFailedUrl();
        assertEquals("http://127.0.0.1/page?a=1&b=2", shadowOf(web).getLastLoadedUrl());
    }
}
