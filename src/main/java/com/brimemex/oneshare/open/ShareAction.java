/*
 * Carries one share's content, its target platform id and its callback as mutable fields that
 * builders fill and handlers read. newAction creates a builder by reflection, takes the action
 * that builder wraps and stamps the platform id and callback on it. Image data goes into one of
 * three fields, chosen by the argument's type and prefix. Platform-specific values go into an
 * insertion-ordered map keyed by string.
 */
package com.brimemex.oneshare.open;

import android.graphics.Bitmap;

import com.brimemex.oneshare.open.builder.AbstractOneShareBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One share request: what to share (text 101, image 102, web page 103), to which platform, and
 * whom to tell. Made by the builders, run by OneShareActivity through the platform's handler.
 */
public class ShareAction {
    public static final int TYPE_TEXT = 101;
    public static final int TYPE_IMAGE = 102;
    public static final int TYPE_WEB_PAGE = 103;

    private final int contentType;
    /**
     * Package-private so newAction can set it after the builder has made the action; an action
     * never passed through newAction reports 0, which ShareManager uses for WeChat.
     */
    int platformId;
    /**
     * Null means nobody hears the result; ShareController checks for null before each call.
     */
    IOneShareCallback callBack;
    private String text;
    private String title;
    private String description;
    private String appName;
    private String webUrl;
    private String imageWebPath;
    private String imageLocalPath;
    private Bitmap imageBitmap;
    /** Platform-specific fields (topic, super group, image-only). */
    private final Map<String, Object> extras = new LinkedHashMap<>();

    public ShareAction(int contentType) {
        this.contentType = contentType;
    }

    /**
     * The builder class needs a no-argument constructor reachable by reflection, otherwise the
     * ReflectiveOperationException comes back as IllegalArgumentException. It returns the builder
     * rather than the action, so the caller keeps calling setters on the same action, which
     * already holds the platform and callback.
     */
    public static <B extends AbstractOneShareBuilder> B newAction(Class<B> builderClass, int platformId, IOneShareCallback callback) {
        try {
            B builder = builderClass.getDeclaredConstructor().newInstance();
            // build() returns the builder's own action object, so the fields set next show up in
            // every later build() result.
            ShareAction action = builder.build();
            action.platformId = platformId;
            action.callBack = callback;
            return builder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no builder " + builderClass, e);
        }
    }

    public int getContentType() {
        return contentType;
    }

    public int getPlatformId() {
        return platformId;
    }

    public IOneShareCallback getCallBack() {
        return callBack;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getImageWebPath() {
        return imageWebPath;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * A Bitmap, or a path: an "http" one is fetched, any other is a local file.
     */
    public void setImage(Object image) {
        // Each call sets only one field and leaves the others alone, so a Bitmap followed by a
        // path keeps both. Null or any other type is ignored. The prefix check is case-sensitive:
        // a string starting "https" counts as a web path, one starting "HTTP" counts as local.
        if (image instanceof Bitmap) {
            imageBitmap = (Bitmap) image;
        } else if (image instanceof String && ((String) image).startsWith("http")) {
            imageWebPath = (String) image;
        } else if (image instanceof String) {
            imageLocalPath = (String) image;
        }
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    /**
     * A later put with the same key replaces the value but keeps the key's first position in
     * iteration order.
     */
    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    @Override
    public String toString() {
        return "ShareAction{contentType=" + contentType + ", platformId=" + platformId + ", title=" + title
                + ", text=" + text + ", description=" + description + ", webUrl=" + webUrl
                + ", imageWebPath=" + imageWebPath + ", imageLocalPath=" + imageLocalPath
                + ", imageBitmap=" + (imageBitmap != null) + ", extras=" + extras + "}";
    }
}
