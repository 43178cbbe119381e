/*
 * Plain JsonData holder for an extra info string, an extra file path and that file's status, all
 * free-form strings that may be null. It has no factory, so callers fill it through the setters.
 * Equality and hashing both cover all three fields.
 */
package com.wellevia.android.library.crashsdk.net.json;

import java.util.Objects;

public class ExtraInfoData implements JsonData
{
    private String extraInfo;

    private String extraFilePath;

    private String extraFileStatus;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact-class match rather than instanceof, so a subclass instance is never equal to this
        // type.
        if (null == o || ExtraInfoData.class != o.getClass()) {
            return false;
        }
        ExtraInfoData that = (ExtraInfoData) o;
        // Each field goes through Objects.equals, so null matches null and a null field never
        // throws here.
        return Objects.equals(extraInfo, that.extraInfo) && Objects.equals(extraFilePath,
                that.extraFilePath)
                && Objects.equals(extraFileStatus, that.extraFileStatus);
    }

    public String getExtraFilePath() {
        return extraFilePath;
    }

    public String getExtraFileStatus() {
        return extraFileStatus;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public int hashCode() {
        return Objects.hash(extraInfo, extraFilePath, extraFileStatus);
    }

    public void setExtraFilePath(String extraFilePath) {
        this.extraFilePath = extraFilePath;
    }

    public void setExtraFileStatus(String extraFileStatus) {
        this.extraFileStatus = extraFileStatus;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        return "ExtraInfoData{" +
                "extraInfo='" + extraInfo + '\'' +
                ", extraFilePath='" + extraFilePath + '\'' +
                ", extraFileStatus='" + extraFileStatus + '\'' +
                '}';
    }
}
