package com.obtalor.certification.lsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtalor.community.console.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's game entry asks for the real name (types realNameCheck and realNameAuthentication). */
@RunWith(RobolectricTestRunner.class)
public class CertificationLSQTest {
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void gameChecksRealNameThenAuthenticates() throws Exception {
        host = AppHost.start();
        host.call("set_login_value", "{\"str\":\"{\\\"user\\\":{\\\"username\\\":\\\"gamer1\\\"}}\"}");
        host.startGame("realNameCheck", "{}", 7); // not real-named yet: the form, which can't be closed
        assertTrue(host.waitFor(() -> host.find("ltcertifiaction_btn_submit") != null, 10000));
        assertTrue(host.find("ltcertifiaction_close").getVisibility() != android.view.View.VISIBLE);
        host.type("ltcertifiaction_edit_account", "赵六");
        host.type("ltcertifiaction_cid", "110105194912310021");
        host.tap("ltcertifiaction_btn_submit");
        host.idle();
        assertTrue(host.find("ltcertifiaction_btn_submit") != null); // a bad id stays on the form
        host.type("ltcertifiaction_cid", "11010519491231002X");
        host.tap("ltcertifiaction_btn_submit");
        assertTrue(host.waitFor(() -> !host.messages.isEmpty(), 10000));
        assertTrue(host.messages.get(0).toString(), host.messages.get(0).toString().matches("game reply: requestCode=7 ok=true result=\\d+"));

        host.startGame("realNameAuthentication", "{}", 8); // the form again, on the game's request
        assertTrue(host.waitFor(() -> host.find("ltcertifiaction_btn_submit") != null, 10000));
        host.type("ltcertifiaction_edit_account", "赵六");
        host.type("ltcertifiaction_cid", "110105900101001"); // 15 digits: pending
        host.tap("ltcertifiaction_btn_submit");
        assertTrue(host.waitFor(() -> host.messages.size() > 1, 10000));
        assertEquals("game reply: requestCode=8 ok=false", host.messages.get(1));
    }
}
