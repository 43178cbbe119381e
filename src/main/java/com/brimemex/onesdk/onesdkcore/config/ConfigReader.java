/*
 * Turns a channel config file into three maps of Param keyed by name, one for each of the init,
 * login and pay sections. A subclass supplies the raw text; readConfigFileName parses it and
 * refills all three maps, and the getters hand out those same maps, so callers see any later
 * reread. setBasic only records its values and has to run first for the read log to show the
 * channel version.
 */
package com.brimemex.onesdk.onesdkcore.config;

import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.exception.InitException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道配置文件：JSON，"init"、"login"、"pay"三组键值，交给渠道的初始化、登录和支付。
 */
public abstract class ConfigReader {
    private final HashMap<String, Param> initConfig = new HashMap<>();
    private final HashMap<String, Param> loginConfig = new HashMap<>();
    private final HashMap<String, Param> payConfig = new HashMap<>();
    private String appKey;
    private String channelVersion;

    public void setBasic(String appKey, String channelVersion) {
        this.appKey = appKey;
        this.channelVersion = channelVersion;
    }

    public void readConfigFileName(String fileName) throws JSONException {
        LogUtil.d("ConfigReader", "read " + fileName + " channelVersion = " + channelVersion);
        String text;
        try {
            text = readConfigText(fileName);
        } catch (IOException e) {
            // An unreadable file becomes InitException carrying the file name, and the maps from
            // any earlier read stay untouched.
            throw new InitException("config file " + fileName + " can't be read: " + e.getMessage());
        }
        // Malformed JSON throws JSONException here, also before any map is changed.
        JSONObject config = new JSONObject(text);
        fill(initConfig, config.optJSONObject("init"));
        fill(loginConfig, config.optJSONObject("login"));
        fill(payConfig, config.optJSONObject("pay"));
    }

    /**
     * 配置文件的内容
     */
    protected abstract String readConfigText(String fileName) throws IOException;

    /**
     * Clears the map first, so a missing or non-object section leaves it empty rather than holding
     * stale entries. optString turns non-string values into text, for example {"gameId":123}
     * becomes Param("123").
     */
    private static void fill(HashMap<String, Param> map, JSONObject section) {
        map.clear();
        if (section == null) {
            return;
        }
        for (Iterator<String> keys = section.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, new Param(section.optString(key)));
        }
    }

    public HashMap<String, Param> getInitConfig() {
        return initConfig;
    }

    public HashMap<String, Param> getLoginConfig() {
        return loginConfig;
    }

    public HashMap<String, Param> getPayConfig() {
        return payConfig;
    }
}
