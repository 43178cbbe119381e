package com.wellevia.activity.models;

/**
 * A page to open: {@code url}.
 */
public class PageInfo extends BaseInfo {
    public String url;
}
