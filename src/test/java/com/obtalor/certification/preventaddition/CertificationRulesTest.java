/*
 * Checks the pieces the flows rely on, without any UI: the id validator's messages, the age worked
 * out from a stored id or birthday, the guest and per-user play-time limits, and fetching holidays
 * from a local server. Messages are matched by fragment, so each case fixes only the part of the
 * text that names the error.
 */
package com.obtalor.certification.preventaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obtalor.certification.certification.RealNameSaver;
import com.obtalor.certification.utils.IDCardUtil;
import com.obtalor.certification.utils.Utils;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.stub.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The rules the certification jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CertificationRulesTest {

    @Test
    public void idCardNumbers() {
        // A lowercase x check character is accepted like X.
        assertEquals("yes", IDCardUtil.IDCardValidate("11010519491231002x"));
        assertEquals("yes", IDCardUtil.IDCardValidate("110105491231002")); // 15 digits: no check digit
        assertTrue(IDCardUtil.IDCardValidate("110105194912310021").contains("不是合法")); // wrong check digit
        // Each failing case is told apart by a fragment of its message: the birthday, the length,
        // the digits and the region, in turn.
        assertTrue(IDCardUtil.IDCardValidate("110105194902300021").contains("生日")); // 30 February
        assertTrue(IDCardUtil.IDCardValidate("11010519491231002").contains("长度"));
        assertTrue(IDCardUtil.IDCardValidate("1101051949123100AX").contains("数字"));
        assertTrue(IDCardUtil.IDCardValidate("990105194912310024").contains("地区"));
    }

    @Test
    public void ageFromBirthday() {
        Context ctx = RuntimeEnvironment.getApplication();
        LocalDate sixteen = LocalDate.now().minusYears(16);
        DateTimeFormatter f = DateTimeFormatter.BASIC_ISO_DATE;
        // Sixteen years and one day back gives 16; one day short gives 15, so the age counts whole
        // years from the birthday.
        RealNameSaver.setLocalCertifiactionStatus(ctx, true, "a", "110105" + sixteen.minusDays(1).format(f) + "0011");
        assertEquals(16, RealNameSaver.getAge(ctx, "a"));
        RealNameSaver.setLocalCertifiactionStatus(ctx, true, "b", "110105" + sixteen.plusDays(1).format(f) + "0011");
        assertEquals(15, RealNameSaver.getAge(ctx, "b"));
        // A bare yyyyMMdd birthday with no id around it, 18 years and one day back, gives 18.
        RealNameSaver.setLocalCertifiactionStatus(ctx, true, "c", sixteen.minusYears(2).minusDays(1).format(f)); // server birthday
        assertEquals(18, RealNameSaver.getAge(ctx, "c"));
        String forty = LocalDate.now().minusYears(40).minusDays(1).format(f); // 15 digits: 19yyMMdd
        // substring(2) drops the century digits, leaving the yyMMdd form that a 15-digit id
        // carries.
        RealNameSaver.setLocalCertifiactionStatus(ctx, true, "d", "110105" + forty.substring(2) + "001");
        assertEquals(40, RealNameSaver.getAge(ctx, "d"));
    }

    @Test
    public void guestTime() {
        Params p = new Params();
        p.guestTime = 60;
        // Played time adds up under the key. With the empty key, 59 of 60 is not used up, and one
        // more makes 60, which is.
        SharedPreferencesDataManager.addPreventPlayedTime("", 59);
        assertFalse(PreventAddiction.isGuestUserTimeUsed(p));
        SharedPreferencesDataManager.addPreventPlayedTime("", 1);
        assertTrue(PreventAddiction.isGuestUserTimeUsed(p));
        p.openPreventAddiction = false;
        assertFalse(PreventAddiction.isGuestUserTimeUsed(p));
        // With prevention off, guest time is never used up, but pay mode reports it used anyway.
        p.ispaymodel = true; // a pay needs an account: no guest play
        assertTrue(PreventAddiction.isGuestUserTimeUsed(p));

        p = new Params();
        SharedPreferencesDataManager.addPreventPlayedTime("u", 60);
        // The same 60 under user u counts as used up when the second argument is false, and not
        // when it is true.
        assertTrue(PreventAddiction.isCurrentUserTimeUsed("u", false, p));
        assertFalse(PreventAddiction.isCurrentUserTimeUsed("u", true, p));
    }

    @Test
    public void holidaysFetched() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("obtalor.server", server.baseUrl());
        // The finally block stops the server even when the wait or the assertion fails.
        try {
            Utils.getHolidaydata();
            long end = System.currentTimeMillis() + 10000;
            // Polls for at most 10 s, idling the looper each round, until this year's -10-01 entry
            // is stored; the -01-01 check then relies on the same fetch.
            while (!SharedPreferencesTimeManager.getHolidays().contains(LocalDate.now().getYear() + "-10-01")
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(SharedPreferencesTimeManager.getHolidays().contains(LocalDate.now().getYear() + "-01-01"));
        } finally {
            server.stop();
        }
    }
}
