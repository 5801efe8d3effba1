package com.obtalor.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obtalor.community.console.AppHost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The login jobs, started as the app starts them (channel calls), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private AppHost host;
    private final List<String> out = new ArrayList<>();
    private final List<Object> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        host = AppHost.start(out::add);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Calls a channel method whose reply comes when the user is done; the reply lands in replies. */
    private void callLater(String method, String json) {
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
        host.idle();
    }

    private void loginValue(int sms, int phone) {
        host.call("loginValue", "{\"phoneOne\":0,\"smsLogin\":" + sms + ",\"wxLogin\":1,\"qqLogin\":1,\"lcLogin\":0,"
                + "\"quickReg\":1,\"forcePhone\":0,\"Loadprocesscontrol\":1,\"smsLoginNew\":1,\"ltLogin\":1,\"newphoneloadCtl\":" + phone + "}");
    }

    /** Opens the chooser through showLoginUI and ticks its agreement box. */
    private void chooser() {
        callLater("showLoginUI", null);
        assertNotNull(host.find("gsdk_operator_img_sms_1"));
        assertTrue(host.tap("gsdk_operator_uncheckimg"));
    }

    private boolean waitFor(java.util.function.BooleanSupplier c) {
        return host.waitFor(c, 10000);
    }

    private String token(Object reply) throws Exception {
        return new JSONObject(String.valueOf(reply)).getJSONObject("data").getString("token");
    }

    @Test
    public void smsLogin() throws Exception {
        loginValue(1, 0);
        chooser();
        host.tap("gsdk_operator_img_sms_1");
        host.type("gsdk_operator_login_edit_phone", "13900001111");
        host.tap("gsdk_operator_login_btn_login");
        assertTrue(waitFor(() -> host.find("gsdk_operator_et_code") != null));
        String code = (String) host.server.table("sms_codes").get("13900001111");
        host.type("gsdk_operator_et_code", code);
        assertTrue(waitFor(() -> !replies.isEmpty()));
        assertEquals("13900001111", host.server.table("tokens").get(token(replies.get(0))));
    }
}
