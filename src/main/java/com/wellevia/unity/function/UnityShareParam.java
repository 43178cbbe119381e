/*
 * Gson model of the share request JSON that Unity sends, which ShareAgent parses to choose and
 * fill a share builder. Every field carries @Expose and a SerializedName equal to its own name, so
 * JSON keys match the field names exactly. Only getters exist, and keys missing from the JSON
 * leave their fields null.
 */
package com.wellevia.unity.function;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

import java.util.Map;

public class UnityShareParam {
    /**
     * Image sources are ranked by ShareAgent: localImagePath wins over netImageUrl, and
     * base64ImageData is decoded only when both of those are empty.
     */
    @Expose
    @SerializedName("base64ImageData")
    private String base64ImageData;
    @Expose
    @SerializedName("base64ThumbnailData")
    private String base64ThumbnailData;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("localImagePath")
    private String localImagePath;
    @Expose
    @SerializedName("netImageUrl")
    private String netImageUrl;
    /**
     * Only consulted when the platform id is 2. Its presence switches ShareAgent to the
     * super-group builders.
     */
    @Expose
    @SerializedName("sinaSuperGroup")
    private WMGNShareSinaSuperGroup sinaSuperGroup;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("topicId")
    private String topicId;
    @Expose
    @SerializedName("webPageUrl")
    private String webPageUrl;

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBase64ThumbnailData() {
        return base64ThumbnailData;
    }

    public String getBase64ImageData() {
        return base64ImageData;
    }

    public String getNetImageUrl() {
        return netImageUrl;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getTopicId() {
        return topicId;
    }

    public WMGNShareSinaSuperGroup getSinaSuperGroup() {
        return sinaSuperGroup;
    }

    /**
     * superGroup and section are passed to the builder as the group and section names. extData is
     * flattened into one string with Map.toString.
     */
    public static class WMGNShareSinaSuperGroup {
        @Expose
        @SerializedName("extData")
        private Map<String, String> extData;
        @Expose
        @SerializedName("section")
        private String section;
        @Expose
        @SerializedName("superGroup")
        private String superGroup;

        public String getSuperGroup() {
            return superGroup;
        }

        public String getSection() {
            return section;
        }

        public Map<String, String> getExtData() {
            return extData;
        }
    }
}
