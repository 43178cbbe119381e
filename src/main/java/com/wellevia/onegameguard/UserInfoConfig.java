/*
 * Immutable holder of the player's ids, level and server; the constructor sets each value once and
 * checks none of them.
 */
package com.wellevia.onegameguard;

/**
 * The player the game has logged in: sent with every report and event.
 */
public class UserInfoConfig {
    private final String userId;
    private final String roleId;
    /**
     * Level is kept as a string, not a number; ConfigLoader stores the whole object as JSON.
     */
    private final String level;
    private final String serverId;

    public UserInfoConfig(String userId, String roleId, String level, String serverId) {
        this.userId = userId;
        this.roleId = roleId;
        this.level = level;
        this.serverId = serverId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoldId() {
        return roleId;
    }

    public String getLevel() {
        return level;
    }

    public String getServerId() {
        return serverId;
    }
}
