package com.brimemex.oneshare.open.builder;

import com.brimemex.oneshare.open.ShareAction;

public class WebPageBuilder extends AbstractOneShareBuilder {
    public WebPageBuilder() {
        super(ShareAction.TYPE_WEB_PAGE);
    }

    public WebPageBuilder withUrl(String url) {
        action.setWebUrl(url);
        return this;
    }

    /**
     * The thumbnail: a Bitmap, a net URL or a local path.
     */
    public WebPageBuilder withThumb(Object thumb) {
        action.setImage(thumb);
        return this;
    }
}
