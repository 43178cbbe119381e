package com.brimemex.oneshare.open.builder;

/**
 * An image shared to a Weibo super group (name, section, extra parameters).
 */
public class ImageSuperGroupBuilder extends ImageBuilder {
    public ImageSuperGroupBuilder withSgName(String name) {
        action.putExtra("sgName", name);
        return this;
    }

    public ImageSuperGroupBuilder withSecName(String section) {
        action.putExtra("secName", section);
        return this;
    }

    public ImageSuperGroupBuilder withSgExtParam(String extParam) {
        action.putExtra("sgExtParam", extParam);
        return this;
    }
}
