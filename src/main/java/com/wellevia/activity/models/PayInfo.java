package com.wellevia.activity.models;

/**
 * Parameters of a page action that the SDK forwards to the game as they came.
 */
public class PayInfo extends BaseInfo {
}
