package com.brimemex.oneshare.open.builder;

/**
 * An image shared to a Bilibili topic.
 */
public class ImageBiliTopicBuilder extends ImageBuilder {
    public ImageBiliTopicBuilder withTopicId(String topicId) {
        action.putExtra("topicId", topicId);
        return this;
    }
}
