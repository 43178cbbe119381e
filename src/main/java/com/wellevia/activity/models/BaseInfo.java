package com.wellevia.activity.models;

/**
 * A page action's parameters. The bridge fills {@code action} (the action name) and {@code json}
 * (the whole message as the page sent it) after parsing the parameters into the subclass.
 */
public class BaseInfo {
    public transient String action;
    public transient String json;

    @Override
    public String toString() {
        return getClass().getSimpleName() + json;
    }
}
