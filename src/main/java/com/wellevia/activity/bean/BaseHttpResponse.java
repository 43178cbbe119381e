package com.wellevia.activity.bean;

/**
 * The envelope of the SDK's server replies: the storage SDK's one ({@code code}, 0 = ok,
 * {@code message}, {@code result}).
 */
public class BaseHttpResponse<T> extends com.wellevia.cos.bean.BaseHttpResponse<T> {
}
