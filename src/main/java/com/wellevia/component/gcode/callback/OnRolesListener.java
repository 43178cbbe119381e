package com.wellevia.component.gcode.callback;

import com.wellevia.component.gcode.model.RoleBean;

import java.util.List;

/**
 * The roles of a player on a server.
 */
public interface OnRolesListener {
    void onSuccess(List<RoleBean> roles);

    void onFail(int code, String message);
}
