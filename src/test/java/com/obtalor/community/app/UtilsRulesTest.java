/*
 * Checks MapHelp.toString on a JSONObject: a JSON null gives the default, while a number comes
 * back as its text.
 */
package com.obtalor.community.app;

import static org.junit.Assert.assertEquals;

import com.obtalor.community.utils.MapHelp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the community utils that no channel method shows alone. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void mapHelpGivesTheDefaultForANullValue() throws Exception {
        // item_name is present with a JSON null rather than missing, and pay_amount is a number,
        // so "30" is expected.
        JSONObject order = new JSONObject("{\"item_name\":null,\"pay_amount\":30}");
        assertEquals("", MapHelp.toString(order, "item_name", ""));
        assertEquals("30", MapHelp.toString(order, "pay_amount", ""));
    }
}
