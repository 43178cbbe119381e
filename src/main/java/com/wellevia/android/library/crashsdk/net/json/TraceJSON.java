/*
 * Request body for a crash trace: app id, timestamp, device message, API signature, group id and a
 * nested TraceInfoData, all set through setters with no factory. Unlike the other data classes
 * here, it does not implement JsonData. equals and hashCode span all six fields, with crashInfo
 * compared through TraceInfoData.equals, so two requests match only when their crash types match
 * too.
 */
package com.wellevia.android.library.crashsdk.net.json;

import java.util.Objects;

public class TraceJSON
{


    /**
     * 應用申請的AppId
     */
    private String appId;
    /**
     * 請求時間戳
     */
    private long timestamp;

    /**
     * 設備信息
     */
    private String devMsg;


    /**
     * api簽名字符串
     */
    private String sign;


    /**
     * 遊戲組ID
     */
    private String groupId;


    /**
     * 崩潰信息
     */
    private TraceInfoData crashInfo;


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || TraceJSON.class != o.getClass()) {
            return false;
        }
        TraceJSON traceJSON = (TraceJSON) o;
        // The primitive timestamp is compared with == first. The object fields use Objects.equals,
        // so nulls are allowed, and a null crashInfo only equals another null crashInfo.
        return timestamp == traceJSON.timestamp && Objects.equals(appId, traceJSON.appId)
                && Objects.equals(
                devMsg, traceJSON.devMsg) && Objects.equals(sign, traceJSON.sign) && Objects.equals(
                groupId, traceJSON.groupId) && Objects.equals(crashInfo, traceJSON.crashInfo);
    }

    public String getAppId() {
        return appId;
    }

    public TraceInfoData getCrashInfo() {
        return crashInfo;
    }

    public String getDevMsg() {
        return devMsg;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so objects that are equal there always hash alike;
        // Objects.hash boxes the long timestamp.
        return Objects.hash(appId, timestamp, devMsg, sign, groupId, crashInfo);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCrashInfo(TraceInfoData crashInfo) {
        this.crashInfo = crashInfo;
    }

    public void setDevMsg(String devMsg) {
        this.devMsg = devMsg;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "TraceJSON{" +
                "appId='" + appId + '\'' +
                ", timestamp=" + timestamp +
                ", devMsg='" + devMsg + '\'' +
                ", sign='" + sign + '\'' +
                ", groupId='" + groupId + '\'' +
                ", crashInfo=" + crashInfo +
                '}';
    }
}
