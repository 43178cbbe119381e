/*
 * Two Robolectric tests of the channel layer. One calls the private formatPrice through
 * reflection; the other reads the channel config through OneSDKChannelConfigReader, once for app
 * 10001, which has a config, and once for app 10002, which has none.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.util.exception.InitException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The rules the UC channel rests on: the yuan amount it sends to UC and the channel config it reads. */
@RunWith(RobolectricTestRunner.class)
public class OneSDKChannelTest {

    @Test
    public void pricesInFenAreSentAsYuanWithoutTrailingZeros() throws Exception {
        // formatPrice is private, so the test looks it up by reflection and opens access to it.
        Method formatPrice = OneSDKChannel.class.getDeclaredMethod("formatPrice", int.class);
        formatPrice.setAccessible(true);
        OneSDKChannel channel = new OneSDKChannel();
        // Each pair is an amount in fen and the yuan text expected: 650 gives "6.5", 600 gives "6"
        // with no ".0", 5 gives "0.05", and 64800 gives "648".
        String[][] cases = {{"650", "6.5"}, {"600", "6"}, {"5", "0.05"}, {"1", "0.01"}, {"64800", "648"}, {"0", "0"}};
        for (String[] c : cases) {
            // The input string is also the assertion message, so a failing case names its amount.
            assertEquals(c[0], c[1], formatPrice.invoke(channel, Integer.parseInt(c[0])));
        }
    }

    @Test
    public void theChannelConfigGivesTheInitLoginAndPayMaps() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ConfigReader reader = new OneSDKChannelConfigReader(activity);
        // setBasic comes before reading, with the same version "4.7.1" that appears in the config
        // file names.
        reader.setBasic("onesdk-example-key", "4.7.1");
        reader.readConfigFileName("Android_uc_v4.7.1_10001.config");
        assertEquals("1234567", reader.getInitConfig().get("uc_gameId").getStringValue());
        assertTrue(reader.getInitConfig().get("orientation").getBooleanValue());
        // The same "1234567" value read as a boolean gives false, while "orientation" reads as
        // true.
        assertFalse(reader.getInitConfig().get("uc_gameId").getBooleanValue());
        assertTrue(reader.getLoginConfig().isEmpty() && reader.getPayConfig().isEmpty());
        try {
            // App 10002 has no config, so reading it must throw an InitException whose message
            // names the file; initWithoutAChannelConfigFails depends on the same gap.
            reader.readConfigFileName("Android_uc_v4.7.1_10002.config");
            fail("a missing config must stop init");
        } catch (InitException expected) {
            assertTrue(expected.getMessage().contains("Android_uc_v4.7.1_10002.config"));
        }
    }
}
