/*
 * Holds the four string fields of a pushed message, fixed once built. PushMessageReceiver builds
 * it from broadcast extras, so a field that a pull reply left out arrives as an empty string.
 */
package com.wellevia.push.message;

/**
 * A pushed message as it reaches the app.
 */
public class WPMessage {
    private final String messageId;
    private final String title;
    private final String content;
    private final String ext;

    public WPMessage(String messageId, String title, String content, String ext) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.ext = ext;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExt() {
        return ext;
    }
}
