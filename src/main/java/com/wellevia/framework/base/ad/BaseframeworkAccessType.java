/*
 * String constants naming the two access types, mainland and oversea.
 */
package com.wellevia.framework.base.ad;

public class BaseframeworkAccessType {
	public static final String MAIN_LAND = "mainland";
	public static final String OVERSEA = "oversea";
}
