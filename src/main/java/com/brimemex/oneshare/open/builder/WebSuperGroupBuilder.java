package com.brimemex.oneshare.open.builder;

/**
 * A web page shared to a Weibo super group (name, section, extra parameters).
 */
public class WebSuperGroupBuilder extends WebPageBuilder {
    public WebSuperGroupBuilder withSgName(String name) {
        action.putExtra("sgName", name);
        return this;
    }

    public WebSuperGroupBuilder withSecName(String section) {
        action.putExtra("secName", section);
        return this;
    }

    public WebSuperGroupBuilder withSgExtParam(String extParam) {
        action.putExtra("sgExtParam", extParam);
        return this;
    }
}
