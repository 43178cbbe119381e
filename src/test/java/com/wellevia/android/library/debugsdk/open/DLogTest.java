/*
 * Drives the public DLog API end to end under Robolectric, against a local backend, DLogEndpoints,
 * that records each request body by path. Every test starts from DLogTestSupport.reset. It starts
 * the SDK through init_app, which reads the host's manifest config, or through init_sdk with
 * explicit ids, and gathers init results in results as code, colon and message. Work runs off the
 * test thread, so tests poll with await or advance loopers. They then read log files under
 * DLog/<appId>/Log/<day>/<time>-<groupId>/<source>.log or the newest request that last returns.
 */
package com.wellevia.android.library.debugsdk.open;

import static com.wellevia.android.library.debugsdk.open.DLogTestSupport.await;
import static com.wellevia.android.library.debugsdk.open.DLogTestSupport.read;
import static com.wellevia.android.library.debugsdk.open.DLogTestSupport.recorder;
import static com.wellevia.android.library.debugsdk.open.DLogTestSupport.setManifestConfig;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.wellevia.android.common.utils.UnifyUtil;
import com.wellevia.android.library.debugsdk.cache.DataCache;
import com.wellevia.android.library.debugsdk.model.LogEntry;
import com.wellevia.android.library.debugsdk.protocol.CLogProtocol;
import com.wellevia.android.library.debugsdk.upload.LogUploader;
import com.wellevia.android.library.debugsdk.util.DLogUtil;
import com.wellevia.android.library.debugsdk.util.FileUtil;
import com.wellevia.framework.base.device.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localbackend.DLogEndpoints;

@RunWith(RobolectricTestRunner.class)
public class DLogTest {
    /**
     * Host-app config in the manifest's key=value format; the retry test adds a domain entry to it
     * so that init targets a host it cannot reach.
     */
    private static final String SHELL_CONFIG = "appId=100013;appKey=k100013-shell;version=1.0;net=mainland";
    /**
     * Filled by recorder callbacks in call order, so index 0 is always the first init's result.
     */
    private final List<String> results = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = DLogTestSupport.reset();
    }

    private File root() {
        return new File(app.getFilesDir(), "DLog");
    }

    /**
     * Waits for the first callback and requires code 0 with an empty message.
     */
    private void initApp() throws Exception {
        DLog.init_app(app, recorder(results));
        await("init", () -> !results.isEmpty());
        assertEquals("0:", results.get(0));
    }

    private void initSdk(String appId, String key) throws Exception {
        // Clearing the manifest config keeps this init from joining the host's task; callers check
        // the result themselves.
        setManifestConfig(app, null);
        DLog.init_sdk(app, appId, key, "2.0", DLogConfig.NetType.NET_OVERSEA, recorder(results));
        await("init", () -> !results.isEmpty());
    }

    /** The one .log file of this launch for a source app id. */
    private File logFile(String appId, String source) {
        File day = new File(root(), appId + "/Log/" + DLogUtil.getCurrentDay(DLogUtil.sDate_Format));
        // Group folders end in this launch's group id; if none exists the day folder is used, so a
        // missing file gives a path that doesn't exist rather than an exception.
        File[] groups = day.listFiles((dir, name) -> name.endsWith("-" + UnifyUtil.getGroupID()));
        return new File(groups == null || groups.length == 0 ? day : groups[0], source + ".log");
    }

    @Test
    public void initWritesTheLinesLoggedBeforeIt() throws Exception {
        DLog.d("200013", "Boot", "before init");
        // as the game does: with the manifest's config the game's app joins the shell's task
        DLog.init_sdk(app, "200013", "k200013-game", "1.0", DLogConfig.NetType.NET_MAINLAND, recorder(results));
        await("init", () -> !results.isEmpty());
        assertEquals("0:", results.get(0));
        // The game joined the host's task, so the launch carries the host id 100013 and its lines
        // land in the 100013 folder under source 200013.
        JSONObject launch = last("/debug/api/launch");
        assertEquals("100013", launch.getString("appId"));
        assertEquals(DeviceUtils.getDeviceUUID(app), launch.getString("deviceId"));
        assertEquals(UnifyUtil.getGroupID(), launch.getString("groupId"));
        // level 0 from the server keeps every line
        String text = read(logFile("100013", "200013"));
        // With no file, method or line the location prints as [::0]; (?s) lets the leading .*
        // cross earlier lines, and this line must end the file.
        assertTrue(text, text.matches("(?s).* D/Boot \\[::0\\] \\(.+\\) before init\n"));
        // Idling the main looper is enough to deliver this second result, at index 1 after the
        // first.
        DLog.init_app(app, recorder(results));
        ShadowLooper.idleMainLooper();
        assertEquals("0:", results.get(1));
    }

    @Test
    public void initArgumentErrorsAreCoded() throws Exception {
        // An empty appId and a null netType each give code 103, in call order.
        DLog.init_sdk(app, "", "key", "1", DLogConfig.NetType.NET_MAINLAND, recorder(results));
        DLog.init_sdk(app, "200013", "key", "1", null, recorder(results));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("103:DEBUG_SDK init_sdk appID is null!", "103:DEBUG_SDK init_sdk netType is null!"), results);
        results.clear();
        // the host app's own id belongs to init_app
        initApp();
        // After init_app the host's own id is refused through init_sdk with code 100; index 0
        // holds initApp's result.
        DLog.init_sdk(app, "100013", "k100013-shell", "1", DLogConfig.NetType.NET_MAINLAND, recorder(results));
        ShadowLooper.idleMainLooper();
        assertEquals("100:DEBUG_SDK appID 100013 type init error!", results.get(1));
    }

    @Test
    public void serverRefusalAndSwitchOffAreCoded() throws Exception {
        // A wrong key gets a 200 refusal that carries the server's bad sign message.
        initSdk("200013", "not-the-key");
        assertTrue(results.get(0), results.get(0).startsWith("200:") && results.get(0).contains("bad sign"));
        // This app's server config turns the SDK off, which init reports as 105.
        DLogEndpoints.putApp("300013", "k300013", new JSONObject().put("enableSdk", false));
        results.clear();
        DLog.init_sdk(app, "300013", "k300013", "2.0", DLogConfig.NetType.NET_OVERSEA, recorder(results));
        await("switch off", () -> !results.isEmpty());
        assertEquals("105:Debug switch was turned off.", results.get(0));
    }

    @Test
    public void linesGoToTheDayFileFromTheServersLevelUp() throws Exception {
        // Level 2 is info, so the debug line is filtered out and info, warn and error are written.
        DLogEndpoints.putApp("400013", "k400013", new JSONObject().put("logWriteLevel", 2));
        initSdk("400013", "k400013");
        DLog.d("400013", "Net", "debug line");
        DLog.i("400013", "Net", "info line");
        DLog.w("400013", "Net", "warn line");
        // Given file, method and line replace [::0]; the embedded newline is written as a
        // backslash and n, keeping the entry on one line.
        DLog.e("400013", "Net", "failed\nretry", "Net.java", "send", 42);
        String text = read(logFile("400013", "400013"));
        assertFalse(text.contains("debug line"));
        assertTrue(text.contains(" I/Net [::0] (main) info line\n"));
        assertTrue(text.contains(" W/Net [::0] (main) warn line\n"));
        assertTrue(text.contains(" E/Net [Net.java:send:42] (main) failed\\nretry\n"));
        String path = logFile("400013", "400013").getPath();
        // Three lines were written, one of them at error level.
        assertEquals(3, CLogProtocol.getInstance().getTotalCount(path));
        assertEquals(1, CLogProtocol.getInstance().getErrorCount(path));
    }

    /** An earlier launch's group folder, as that launch left it, with its user context. */
    private File earlierLaunch(String appId, String groupId) throws Exception {
        // The folder is named by a time one minute back plus the group id, the pattern logFile
        // matches by suffix.
        File group = new File(root(), appId + "/Log/" + DLogUtil.getCurrentDay(DLogUtil.sDate_Format) + "/"
                + (System.currentTimeMillis() - 60000) + "-" + groupId);
        group.mkdirs();
        // Levels 2 and 4 give exactly one error, the errorCount the upload later reports.
        for (int level : new int[]{2, 4}) {
            LogEntry entry = new LogEntry();
            entry.tag = "Old";
            entry.message = "line " + level;
            entry.logLevel = level;
            CLogProtocol.getInstance().write(new File(group, appId + ".log"), entry);
        }
        // group_data.json maps each group id to the user and role the upload attaches to its
        // report.
        FileUtil.writeFile(root() + "/Cache/group_data.json", new JSONObject().put(groupId,
                new JSONObject().put("userID", "u-old").put("roleID", "r-old")).toString());
        return group;
    }

    @Test
    public void earlierLaunchLogsAreUploadedAtTheNextInit() throws Exception {
        File old = earlierLaunch("100013", "oldgroup");
        byte[] content = Files.readAllBytes(new File(old, "100013.log").toPath());
        // A stray folder at the root belongs to no app and is expected to be removed as well.
        File stray = new File(root(), "leftover");
        stray.mkdirs();
        // Counting earlier reports first lets the wait tell a new upload from an old one.
        int reports = DLogEndpoints.received("/debug/api/uploadLog").size();
        initApp();
        await("log report", () -> DLogEndpoints.received("/debug/api/uploadLog").size() > reports);
        JSONObject report = last("/debug/api/uploadLog");
        assertEquals("oldgroup", report.getString("groupId"));
        assertEquals("u-old", report.getString("userId"));
        assertEquals("r-old", report.getString("roleId"));
        assertEquals(1, report.getInt("errorCount"));
        // The stored object equals the file byte for byte, so the log is sent unchanged.
        assertArrayEquals(content, DLogEndpoints.object(report.getString("logFileUrl")));
        // Folder removal follows the report, so it gets its own wait.
        await("folder removal", () -> !old.exists());
        assertFalse(stray.exists());
        // this launch's own folder stays
        assertTrue(logFile("100013", "100013").getParentFile().isDirectory());
    }

    @Test
    public void aFailedUploadKeepsTheFolder() throws Exception {
        // Upload type 2 with bucket "gone" makes this launch's history upload fail.
        DLogEndpoints.putApp("500013", "k500013", new JSONObject().put("logFileUploadType", 2).put("bucket", "gone"));
        File old = earlierLaunch("500013", "oldgroup");
        initSdk("500013", "k500013");
        // The failure shows only as a DLog log line with code 113, so the wait scans the captured
        // log.
        await("upload failure", () -> ShadowLog.getLogsForTag("DLog").stream()
                .anyMatch(l -> l.msg.startsWith("history log " + old.getName() + " send err: 113")));
        assertTrue(new File(old, "500013.log").isFile());
    }

    @Test
    public void exceptionsReachTheServerAtItsInterval() throws Exception {
        String path = "/debug/api/userException/submit";
        int before = DLogEndpoints.received(path).size();
        initApp();
        // Only the cause is reported: name java.io.IOException, reason disk full, priority 12.
        DLog.postCatchException(new RuntimeException("outer", new IOException("disk full")));
        DLog.userException(DLog.UserExceptionCategory.CSharp, "NullReferenceException", "player is null",
                Arrays.asList("Game.Update()"), DLog.UserExceptionPriority.Low);
        // Both exceptions arrive in one batch, the caught one first.
        await("first batch", () -> DLogEndpoints.received(path).size() == before + 1);
        JSONArray batch = new JSONArray(last(path).getString("userException"));
        assertEquals(2, batch.length());
        assertEquals("java.io.IOException", batch.getJSONObject(0).getString("name"));
        assertEquals("disk full", batch.getJSONObject(0).getString("reason"));
        assertEquals(12, batch.getJSONObject(0).getInt("priority"));
        // The CSharp category is sent as "1".
        assertEquals("1", batch.getJSONObject(1).getString("category"));

        DLog.userException(DLog.UserExceptionCategory.Lua, "LuaError", "nil index", null, "{\"scene\":\"town\"}",
                DLog.UserExceptionPriority.Middle);
        // Idling and a short sleep show that the third exception is held rather than sent at once.
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        assertEquals(before + 1, DLogEndpoints.received(path).size());
        // Moving the main looper clock on by 60 seconds releases the next batch, where extraInfo
        // arrives as an object parsed from the given JSON string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await("second batch", () -> DLogEndpoints.received(path).size() == before + 2);
        JSONObject second = new JSONArray(last(path).getString("userException")).getJSONObject(0);
        assertEquals("town", second.getJSONObject("extraInfo").getString("scene"));
    }

    @Test
    public void extraFilesAreUploadedAndReportedOneByOne() throws Exception {
        initApp();
        File a = new File(app.getCacheDir(), "a.txt");
        File b = new File(app.getCacheDir(), "b.txt");
        Files.write(a.toPath(), "alpha".getBytes());
        Files.write(b.toPath(), "beta".getBytes());
        final List<String> events = new ArrayList<>();
        // The middle path doesn't exist; each of the three paths still gets one report and one
        // progress event.
        DLog.reportExtraFiles(Arrays.asList(a.getPath(), "/no/such/file", b.getPath()), "save broke",
                new IDLogReportFilesListener() {
                    @Override
                    public void onProgress(float p, String name, int count, String remote) {
                        events.add(p + " " + name + " " + count + " " + remote);
                    }

                    @Override
                    public void onFinish(int result, String message, String detail) {
                        events.add(result + "|" + message + "|" + detail);
                    }
                });
        // Three progress events plus one finish.
        await("finish", () -> events.size() == 4);
        List<JSONObject> reports = DLogEndpoints.received("/debug/api/report/v2");
        // There is one /report/v2 request per path, so the last three belong to this call, in
        // order.
        JSONObject first = reports.get(reports.size() - 3);
        String remoteA = first.getString("extraFileUrl");
        String remoteB = reports.get(reports.size() - 1).getString("extraFileUrl");
        assertEquals("save broke", first.getString("desc"));
        assertEquals(DLogResultCode.RESULT_FILE_NO_EXITS, reports.get(reports.size() - 2).getInt("errorCode"));
        assertArrayEquals("beta".getBytes(), DLogEndpoints.object(remoteB));
        // Progress is position over count as a float: 1/3 gives 0.33333334 and 2/3 gives
        // 0.6666667. The missing file shows as "file" with no remote. Finish carries the
        // missing-file code, the failing path and the remote urls joined by a comma.
        assertEquals(Arrays.asList("0.33333334 a.txt 1 " + remoteA, "0.6666667 file 2 ", "1.0 b.txt 3 " + remoteB,
                DLogResultCode.RESULT_FILE_NO_EXITS + "|file check failed: /no/such/file|" + remoteA + "," + remoteB), events);
    }

    @Test
    public void extraFilesAreRefusedBeforeInitAndInSdkMode() throws Exception {
        final List<Integer> codes = new ArrayList<>();
        IDLogCallback callback = new IDLogCallback() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFinish(int result, String message, String detail) {
                codes.add(result);
            }
        };
        // Before init the refusal is 104; after init_sdk, in SDK mode, it is 100.
        DLog.reportExtraFiles(Arrays.asList("x"), "", callback);
        initSdk("200013", "k200013-game");
        DLog.reportExtraFiles(Arrays.asList("x"), "", callback);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(104, 100), codes);
    }

    @Test
    public void userContextGoesIntoLaterReports() throws Exception {
        initApp();
        // Values set after init are carried in each later exception report.
        DLog.setUserID("u1");
        DLog.setRoleID("r1");
        DLog.setTagVersion("t1");
        DLog.setHotfixVersion("h1");
        String path = "/debug/api/userException/submit";
        int before = DLogEndpoints.received(path).size();
        DLog.userException(DLog.UserExceptionCategory.JS, "TypeError", "undefined", null, DLog.UserExceptionPriority.High);
        await("report", () -> DLogEndpoints.received(path).size() > before);
        JSONObject action = new JSONArray(last(path).getString("userException")).getJSONObject(0);
        assertEquals("u1 r1 t1 h1", action.getString("userId") + " " + action.getString("roleId") + " "
                + action.getString("tagVersion") + " " + action.getString("hotfixVersion"));
        // kept for this launch's upload at a later launch
        shadowOf(DataCache.getInstance().getLooper()).idleFor(Duration.ofSeconds(60));
        // The group file is written on DataCache's looper, so that looper is advanced before the
        // file is read.
        assertEquals("u1", new JSONObject(read(new File(root(), "Cache/group_data.json")))
                .getJSONObject(UnifyUtil.getGroupID()).getString("userID"));
        // This launch's log file is among the files getAllFilesInfo lists.
        assertTrue(DLog.getAllFilesInfo().contains(logFile("100013", "100013")));
    }

    @Test
    public void aFailedInitIsRetriedWhenTheNetworkChanges() throws Exception {
        // Appending an unreachable domain makes init fail with code 304.
        setManifestConfig(app, SHELL_CONFIG + ";domain=https://log-unreachable.example");
        DLog.init_app(app, recorder(results));
        await("init failure", () -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("304:"));
        // Logged while init has failed, this line is held until a retry succeeds.
        DLog.w("100013", "Net", "while offline");
        // the name resolves again
        ReflectionHelpers.setStaticField(LogUploader.class, "launchUrl", null);
        LogUploader.getInstance().setHost("https://log-mainland.example");
        // The connectivity broadcast starts the retry; success shows as the log file appearing
        // with the held line in it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("retried init", () -> logFile("100013", "100013").isFile());
        assertTrue(read(logFile("100013", "100013")).contains("while offline"));
    }

    /**
     * Newest request body the backend got on path; if none arrived, get(-1) throws.
     */
    private static JSONObject last(String path) {
        List<JSONObject> list = DLogEndpoints.received(path);
        return list.get(list.size() - 1);
    }
}
