/*
 * Checks two behaviours of OperatorAPI under Robolectric: a stored agreement-box value of 2 leaves
 * ischeckagree false after initSDK, and a number-check reply without a status field ends the login
 * with a failure callback. Each test starts a fresh AppHost and resets the static isinit flag, and
 * tearDown stops the host.
 */
package com.obtalor.sdk.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtalor.community.console.AppHost;
import com.obtalor.sdk.base.SharePreSaver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The carrier one-tap page: its agreement box across starts and the server's number check. */
@RunWith(RobolectricTestRunner.class)
public class OperatorRulesTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        // isinit is static and outlives a single test in the same JVM, so it is forced back to
        // false through reflection and each test begins with an uninitialised OperatorAPI.
        Field init = OperatorAPI.class.getDeclaredField("isinit");
        init.setAccessible(true);
        init.set(null, false);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void anUncheckedAgreementBoxStaysUncheckedAfterARestart() {
        SharePreSaver.set(host.app, "checkimg", 2); // ticked, then unticked
        OperatorAPI.initSDK(host.activity);
        assertFalse(OperatorAPI.ischeckagree);
    }

    @Test
    public void aMalformedNumberCheckAnswerFailsTheLogin() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        OperatorAPI.initSDK(host.activity);
        OperatorAPI.showLogin((ok, msg) -> results.add(ok + " " + msg));
        // The reply carries msg but no status field, which is the malformed answer the login must
        // reject.
        host.server.register("/ac/getPhone", r -> new JSONObject().put("msg", "no status"));
        OperatorAPI.tokenValidate("a", "k", "cmcc_13900004444");
        // The callback may arrive on another thread, hence the CopyOnWriteArrayList and polling
        // for up to 10 seconds before the result is read.
        assertTrue(host.waitFor(() -> !results.isEmpty(), 10000));
        assertEquals("false 请求服务器失败", results.get(0));
    }
}
