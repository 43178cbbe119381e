package com.wellevia.activity.redeem;

/**
 * One role of the player, as the game receives it: the redeem server's role, copied by
 * RedeemHelper.convertRoles.
 */
public class RoleBean extends com.wellevia.component.gcode.model.RoleBean {

    public RoleBean(String userId, String roleId, String roleName, String serverId, String serverName, String lev, String lastLogin, String gender, String occupation) {
        super(userId, roleId, roleName, serverId, serverName, lev, lastLogin, gender, occupation);
    }
}
