/*
 * Holds one user-reported exception event. Identity covers only category, name and reason, and
 * isValid checks the fields needed before reporting. toString gives a readable summary for
 * logging.
 */
package com.wellevia.android.library.debugsdk.net.json;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UserExceptionAction {
    public long timestamp;
    public long duration;
    public int priority;
    public String category;
    public String name;
    public String reason;
    public String threadInfo;
    /**
     * transient, so serializers that honour the keyword leave it out of the payload.
     */
    public transient String uuid = null;

    public List<String> callStack;
    public Map<String, String> extraInfo;

    public String userId;
    public String roleId;
    public String deviceIp;

    public String tagVersion;  // 宿主app标签
    public String hotfixVersion;   // 热更版本


    /**
     * Two actions with the same category, name and reason are equal even when their timestamps,
     * durations or stacks differ. Collections that use equals treat such actions as duplicates.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || UserExceptionAction.class != obj.getClass()) {
            return false;
        }
        final UserExceptionAction userEx = (UserExceptionAction) obj;
        return Objects.equals(this.category, userEx.category)
                &&
                Objects.equals(this.name, userEx.name)
                &&
                Objects.equals(this.reason, userEx.reason);
    }

    /**
     * Uses the same three fields as equals, so equal actions always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(category, name, reason);
    }

    /**
     * Lazily replaces a null uuid with an empty string, so this getter never returns null.
     */
    public String getUUID() {
        if (uuid == null) {
            uuid = "";
        }
        return uuid;
    }

    /**
     * duration must be strictly less than timestamp. For example, timestamp 1000 with duration 200
     * passes, while duration 1000 or duration 0 fails.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(category)                // cate为空
                &&
                !TextUtils.isEmpty(name)    // name为空
                &&
                !TextUtils.isEmpty(reason)  // reason为空
                &&
                timestamp > 0               // 时间戳异常 为负数
                &&
                duration > 0                // 耗时异常 为负数
                &&
                (duration < timestamp);     // 耗时异常 大于时间戳
    }


    /**
     * timestamp, duration, tagVersion and hotfixVersion are left out. uuid is printed from the raw
     * field, so it shows "null" if getUUID has never run.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("[UserException]:");
        builder.append("category=");
        builder.append(category);
        builder.append(",priority=");
        builder.append(priority);
        builder.append(", name=");
        builder.append(name);
        builder.append(", reason=");
        builder.append(reason);
        builder.append(", threadInfo=");
        builder.append(threadInfo);
        builder.append(", deviceIp=");
        builder.append(deviceIp);
        builder.append(", uuid=");
        builder.append(uuid);
        builder.append(", userId=");
        builder.append(userId);
        builder.append(", roleId=");
        builder.append(roleId);
        // The call stack and extra info are appended only when they are non-null and non-empty,
        // which keeps short events compact.
        if (callStack != null && callStack.size() > 0) {
            builder.append(", callStack=");
            builder.append(callStack.toString());
        }
        if (extraInfo != null && extraInfo.size() > 0) {
            builder.append(", extraInfo=");
            builder.append(extraInfo.toString());
        }
        return builder.toString();
    }

}
