/*
 * Gson shape of the JSON string passed to fight(): a role id plus an ext object whose counter,
 * reason and name drive reporting and the delayed crash.
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

public class FightData {
    @SerializedName("roleid")
    @Expose
    public String roleId;

    @SerializedName("ext")
    @Expose
    public Ext ext;

    public static class Ext {
        @SerializedName("counter")
        @Expose
        public String counter;
        @SerializedName("reason")
        @Expose
        public String reason;
        @SerializedName("name")
        @Expose
        public String name;
    }
}
