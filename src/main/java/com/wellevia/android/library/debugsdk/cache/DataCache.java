/*
 * Holds the user, role, tag-version and hotfix-version values for the current app id in volatile
 * fields and persists them, keyed by app id, into Cache/group_data.json under the root directory.
 * It is a singleton HandlerThread that starts itself in its constructor, and file saves and
 * removals run on that thread through its Handler. A setter schedules one save 60 seconds later
 * unless a save is already queued, so a burst of setter calls leads to a single write. setup must
 * provide appId and rootDir before saves or removals do anything, and it also prunes the file to
 * app ids found in the group's log directories.
 */
package com.wellevia.android.library.debugsdk.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.wellevia.android.library.debugsdk.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCache extends HandlerThread {

    private volatile static DataCache instance;
    private volatile String appId;
    private volatile String rootDir;
    private volatile String userId;
    private volatile String roleId;
    private volatile String tagVersion;
    private volatile String hotfixVersion;
    private Handler handler;
    /**
     * Delay in milliseconds (60 seconds) between the first setter call and the save it schedules.
     */
    private final int saveDelayMs = 60*1000;
    /**
     * The setters pass the literal 1, which equals this value.
     */
    private final int whatSave = 1;
    private final int whatRemove = 2;

    private DataCache() {
        super("DLogDataCache-Thread");
        // start() must come first: getLooper waits until the started thread has prepared its
        // looper, so the handler below runs on this thread.
        start();
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == whatSave) {
                    saveGroupData();
                } else if (msg.what == whatRemove) {
                    Object data = msg.obj;
                    // Remove messages carry the app id as a String; any other payload is ignored.
                    if (data == null || !(data instanceof String)) {
                        return;
                    }
                    removeGroupData((String)data);
                }
            }
        };
    }

    public static DataCache getInstance() {
        if (instance == null) {
            synchronized (DataCache.class) {
                if (instance == null) {
                    instance = new DataCache();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps only the entries whose keys belong to the group. Example: log directories "x-A" and
     * "y-B" with current id C keep the stored entries for A, B and C and drop all others. When the
     * group directory is missing or empty, the file is deleted. Empty content or an empty object
     * leaves the file as it is, and unparseable content only prints the exception. Runs on the
     * caller's thread.
     */
    private void updateGroupData(String groupId) {
        String savePath = rootDir + File.separator + "Cache" + File.separator + "group_data.json";
        List<String> validAppIds = listGroupKeys(groupId);
        if (validAppIds == null || validAppIds.isEmpty()) {
            FileUtil.deleteFile(savePath);
            return;
        }
        String cacheContent = FileUtil.readFile(savePath);
        if (TextUtils.isEmpty(cacheContent)) {
            return;
        }
        try {
            JSONObject newGroupObj = new JSONObject();
            JSONObject oldGroupObj = new JSONObject(cacheContent);
            if (oldGroupObj.length() == 0) { // 判空
                return;
            }
            for (int i = 0; i < validAppIds.size(); i++) {
                String appId = validAppIds.get(i);
                Object obj = oldGroupObj.opt(appId);
                // putOpt adds nothing when the stored value is null, so ids with no saved entry
                // are not written back.
                newGroupObj.putOpt(validAppIds.get(i), obj);
            }
            FileUtil.writeFile(savePath, newGroupObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private List<String> listGroupKeys(String groupId) {
        // Expected layout is rootDir/groupId/Log/<type>/<name-with-hyphen>, and the app id is read
        // from the directory name.
        String path = rootDir + File.separator + groupId + File.separator + "Log" + File.separator;
        File groupFile = new File(path);
        if (!groupFile.exists()
                || !groupFile.isDirectory()) {
            return null;
        }
        File[] logType = groupFile.listFiles();
        if (logType == null || logType.length == 0) {
            return null;
        }
        List<String> appIds = new ArrayList<>();
        for (int i = 0; i < logType.length; i++) {
            File typeFile = logType[i];
            if (typeFile == null || !typeFile.exists() || !typeFile.isDirectory()) {
                continue;
            }
            File[] files = typeFile.listFiles();
            if (files == null || files.length == 0) {
                continue;
            }
            for (int j = 0; j < files.length; j++) {
                File file = files[j];
                if (file == null || !file.exists() || !file.isDirectory()) {
                    continue;
                }
                String dirName = file.getName();
                if (TextUtils.isEmpty(dirName) || !dirName.contains("-")) {
                    continue;
                }
                // Takes the text between the first and second hyphen, e.g. "main-42" gives "42".
                appIds.add(dirName.split("-")[1]);
            }
        }
        // The current app id is always kept, even before it has any log directory.
        if (!appIds.contains(appId)) {
            appIds.add(appId);
        }
        return appIds;
    }

    /**
     * Runs on the handler thread; the file is rewritten only when the key is present.
     */
    private void removeGroupData(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (TextUtils.isEmpty(rootDir)) {
            return;
        }
        String cachePath = rootDir + File.separator + "Cache" + File.separator + "group_data.json";
        String cacheContent = FileUtil.readFile(cachePath);
        if (TextUtils.isEmpty(cacheContent)) {
            return;
        }
        try {
            JSONObject groupData = new JSONObject(cacheContent);
            if (groupData.has(appId)) {
                groupData.remove(appId);
                FileUtil.writeFile(cachePath, groupData.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getRoleId() {
        return roleId;
    }

    public String getTagVersion() {
        return tagVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // Only schedules when no save is pending; later calls within the window just update fields
        // that the queued save will read.
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, saveDelayMs);
        }
    }

    /**
     * Reads the file on the caller's thread. Returns null until setup has set appId and rootDir,
     * and also when the file is empty or unparseable, or the key is missing or not an object.
     */
    public JSONObject getGroupData(String appId) {
        if (TextUtils.isEmpty(this.appId)) {
            return null;
        }
        if (TextUtils.isEmpty(rootDir)) {
            return null;
        }
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        String cachePath = this.rootDir + File.separator + "Cache" + File.separator + "group_data.json";
        String cacheContent = FileUtil.readFile(cachePath);
        if (TextUtils.isEmpty(cacheContent)) {
            return null;
        }
        try {
            JSONObject groupData = new JSONObject(cacheContent);
            return groupData.optJSONObject(appId);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setHotfixVersion(String hotfixVersion) {
        this.hotfixVersion = hotfixVersion;
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, saveDelayMs);
        }
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, saveDelayMs);
        }
    }

    /**
     * Must run before saves can do anything. It prunes the file synchronously, and schedules a
     * save only if some value was set before setup.
     */
    public void setup(String groupId, String currAppId, String rootPath) {
        this.appId = currAppId;
        this.rootDir = rootPath;
        updateGroupData(groupId);
        if (this.hotfixVersion == null && this.roleId == null &&
                this.tagVersion == null && this.userId == null) {
            return;
        }
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, saveDelayMs);
        }
    }

    /**
     * Replaces this app id's whole entry with the current values; org.json's put removes a key
     * whose value is null, so unset fields are omitted. Content that fails to parse is replaced by
     * a fresh object, which drops the other ids' entries.
     */
    private void saveGroupData() {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (TextUtils.isEmpty(rootDir)) {
            return;
        }
        String cachePath = rootDir + File.separator + "Cache" + File.separator + "group_data.json";
        String cacheContent = FileUtil.readFile(cachePath);
        JSONObject groupData = null;
        try {
            groupData = new JSONObject(cacheContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (groupData == null) {
            groupData = new JSONObject();
        }
        JSONObject data = new JSONObject();
        try {
            data.put("tagVersion", this.tagVersion);
            data.put("hotfixVersion", this.hotfixVersion);
            data.put("userID", this.userId);
            data.put("roleID", this.roleId);
            groupData.put(appId, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileUtil.writeFile(cachePath, groupData.toString());
    }

    public void setTagVersion(String tagVersion) {
        this.tagVersion = tagVersion;
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, saveDelayMs);
        }
    }

    public String getHotfixVersion() {
        return hotfixVersion;
    }

    /**
     * Ignored before setup. The removal is queued without delay, so it runs on the handler thread
     * after messages already due.
     */
    public void scheduleRemoveGroup(String appId) {
        if (TextUtils.isEmpty(this.appId)) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = whatRemove;
        msg.obj = appId;
        handler.sendMessage(msg);
    }
}
