package com.brimemex.oneshare.open.builder;

/**
 * A text shared to a Weibo super group (name, section, extra parameters).
 */
public class TextSuperGroupBuilder extends TextBuilder {
    public TextSuperGroupBuilder withSgName(String name) {
        action.putExtra("sgName", name);
        return this;
    }

    public TextSuperGroupBuilder withSecName(String section) {
        action.putExtra("secName", section);
        return this;
    }

    public TextSuperGroupBuilder withSgExtParam(String extParam) {
        action.putExtra("sgExtParam", extParam);
        return this;
    }
}
