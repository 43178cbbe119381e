/*
 * Wraps a single int crash type as JsonData, with equality, hashing and toString all based on that
 * one value, which is 0 until setCrashType is called.
 */
package com.wellevia.android.library.crashsdk.net.json;

import java.util.Objects;

public class TraceInfoData implements JsonData
{

    /**
     * 崩潰類型
     */
    private int crashType;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || TraceInfoData.class != o.getClass()) {
            return false;
        }
        TraceInfoData that = (TraceInfoData) o;
        return crashType == that.crashType;
    }

    public int getCrashType() {
        return crashType;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the int into a one-element array and returns 31 plus its hash, so a
        // crashType of 2 hashes to 33, consistent with equals.
        return Objects.hash(crashType);
    }

    public void setCrashType(int crashType) {
        this.crashType = crashType;
    }

    @Override
    public String toString() {
        return "TraceInfoData{" +
                "crashType=" + crashType +
                '}';
    }
}
