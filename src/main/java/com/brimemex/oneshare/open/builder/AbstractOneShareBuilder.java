/*
 * Each builder owns exactly one ShareAction, created in its constructor with a fixed content type.
 * Setters write straight into it and return the builder for chaining. build hands out that same
 * object, so setter calls made after build still change it.
 */
package com.brimemex.oneshare.open.builder;

import com.brimemex.oneshare.open.ShareAction;

/**
 * Base of the share builders: each fills one ShareAction of its content type.
 */
public abstract class AbstractOneShareBuilder {
    protected final ShareAction action;

    protected AbstractOneShareBuilder(int contentType) {
        action = new ShareAction(contentType);
    }

    public AbstractOneShareBuilder setText(String text) {
        action.setText(text);
        return this;
    }

    public AbstractOneShareBuilder setTitle(String title) {
        action.setTitle(title);
        return this;
    }

    public AbstractOneShareBuilder setDescription(String description) {
        action.setDescription(description);
        return this;
    }

    public ShareAction build() {
        return action;
    }
}
