package com.wellevia.activity.models;

/**
 * A toast to show over the page.
 */
public class ToastInfo extends BaseInfo {
    public String message;
}
