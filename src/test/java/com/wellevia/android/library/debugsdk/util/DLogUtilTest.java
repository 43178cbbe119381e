/*
 * Checks DLogUtil.sign against an HMAC-SHA1, written in hex, that the test computes itself over
 * the fields of a plain object.
 */
package com.wellevia.android.library.debugsdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DLogUtilTest {

    static class Body {
        String b = "2";
        String a = "x y";
        String empty = "";
        String none = null;
        long n = 5;
        String sign = "earlier";
    }

    @Test
    public void signIsTheKeyedHashOfTheSortedFieldsWithAValue() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("key".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // The expected input traced from Body: fields sorted by name, empty and null values and
        // the sign field dropped, the long written as 5, and the space in "x y" left unencoded.
        String expected = CodecUtil.toHexString(mac.doFinal("a=x y&b=2&n=5".getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, DLogUtil.sign(new Body(), "key"));
    }
}
