/*
 * Builder for text shares; its action has content type TYPE_TEXT (101).
 */
package com.brimemex.oneshare.open.builder;

import com.brimemex.oneshare.open.ShareAction;

public class TextBuilder extends AbstractOneShareBuilder {
    public TextBuilder() {
        super(ShareAction.TYPE_TEXT);
    }
}
