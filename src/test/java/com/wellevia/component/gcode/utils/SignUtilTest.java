/*
 * Checks SignUtil.signParams, which gives a Base64 SHA-256 over characters picked from the key
 * followed by the sorted fields. It returns null when there is no key or no field.
 */
package com.wellevia.component.gcode.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignUtilTest {
	private static final String KEY = "abcdefghijklmnopqrstuvwxyz0123456789";

	@Test
	public void signsTheSortedFieldsAfterSlicesOfTheKey() {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("os", "2");
		params.put("redeemCode", "GIFT");
		params.put("appId", "7");
		// A null value is kept and written as the text null, as the expected input shows.
		params.put("extra", null);
		// SHA-256 of "bchijklpqrz01234" + "appId=7&extra=null&os=2&redeemCode=GIFT", in Base64
		assertEquals("F09Bu8wmq7BCMiqHPm1FDtvF6nCCiuFeK8xjxnu/jEw=", SignUtil.signParams(KEY, params));
	}

	@Test
	public void noSignWithoutKeyOrFieldsAndAShortKeyThrows() {
		Map<String, String> params = new HashMap<>();
		assertNull(SignUtil.signParams(KEY, params));
		assertNull(SignUtil.signParams(KEY, null));
		params.put("appId", "7");
		assertNull(SignUtil.signParams("", params));
		// The picked characters include index 30, the 4 of KEY, so a key cut to 30 characters
		// fails with an index error.
		assertThrows(StringIndexOutOfBoundsException.class, () -> SignUtil.signParams(KEY.substring(0, 30), params));
	}
}
