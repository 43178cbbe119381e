/*
 * Builds image shares of type TYPE_IMAGE: the image goes through ShareAction.setImage, the
 * image-only flag goes into extras under "onlyShareImage" and an optional link goes into webUrl.
 */
package com.brimemex.oneshare.open.builder;

import com.brimemex.oneshare.open.ShareAction;

public class ImageBuilder extends AbstractOneShareBuilder {
    public ImageBuilder() {
        super(ShareAction.TYPE_IMAGE);
    }

    /**
     * The image: a Bitmap, a net URL or a local path.
     */
    public ImageBuilder withImagePath(Object image) {
        action.setImage(image);
        return this;
    }

    public ImageBuilder withOnlyShareImage(boolean onlyImage) {
        action.putExtra("onlyShareImage", onlyImage);
        return this;
    }

    public ImageBuilder withUrl(String url) {
        action.setWebUrl(url);
        return this;
    }
}
