package com.obtalor.certification.lsq;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.obtalor.certification.api.R;
import com.obtalor.community.console.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        // The login value is JSON carried as a string inside the "str" field, which is why it is
        // escaped twice.
        host.call("set_login_value", "{\"str\":\"{\\\"uid\\\":\\\"9\\\",\\\"user\\\":{\\\"username\\\":\\\"gamer1\\\"}}\"}");
        host.startGame("realNameCheck", "{}", 7); // not real-named yet: the form, which can't be closed
        assertTrue(host.waitFor(() -> host.find("ltcertifiaction_btn_submit") != null, 10000));
        assertTrue(host.find("ltcertifiaction_close") == null); // hidden
        host.type("ltcertifiaction_edit_account", "赵六");
        host.type("ltcertifiaction_cid", "110105194912310021");
        host.tap("ltcertifiaction_btn_submit");
        host.idle();
        assertTrue(host.find("ltcertifiaction_btn_submit") != null); // a bad id stays on the form
        // These are the same digits with check character X, which the validator accepts.
        host.type("ltcertifiaction_cid", "11010519491231002X");
        host.tap("ltcertifiaction_btn_submit");
        assertTrue(host.waitFor(() -> !host.messages.isEmpty(), 10000));
        // requestCode echoes the code given to startGame, so replies to separate requests can be
        // told apart.
        assertTrue(host.messages.get(0).toString(), host.messages.get(0).toString().matches("game reply: requestCode=7 ok=true result=\\d+"));

        host.startGame("realNameAuthentication", "{}", 8); // the form again, on the game's request
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog form = ShadowDialog.getLatestDialog(); // shown from onCreate, under the activity's window in AppHost's order
        ((TextView) form.findViewById(R.id.ltcertifiaction_edit_account)).setText("赵六");
        ((TextView) form.findViewById(R.id.ltcertifiaction_cid)).setText("110105900101001"); // 15 digits: pending
        form.findViewById(R.id.ltcertifiaction_btn_submit).performClick();
        assertTrue(host.waitFor(() -> host.messages.size() > 1, 10000));
        assertTrue(host.messages.get(1).toString().startsWith("game reply: requestCode=8 ok=false"));
    }
}
