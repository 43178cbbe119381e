/*
 * Gives each DLog test a freshly started process state. reset starts the local back-end and drops
 * the singletons of the log manager, uploader and data cache. It also clears the uploader's
 * endpoint fields, the network listeners and receiver, and the shared config values, then returns
 * the Robolectric application. setManifestConfig edits the Debug_Config meta-data that the package
 * manager reports, and recorder collects init callbacks as "code:message" strings. await idles the
 * main looper until background work makes a condition true.
 */
package com.wellevia.android.library.debugsdk.open;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.wellevia.android.library.debugsdk.base.ConfigConstants;
import com.wellevia.android.library.debugsdk.cache.DLogManager;
import com.wellevia.android.library.debugsdk.cache.DataCache;
import com.wellevia.android.library.debugsdk.upload.LogUploader;
import com.wellevia.android.library.debugsdk.util.NetworkUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import localbackend.LocalBackend;

/** A fresh process for DLog in each test: singletons and process-wide values cleared, back-end up. */
public final class DLogTestSupport {
    private DLogTestSupport() {
    }

    public static Application reset() throws Exception {
        LocalBackend.start();
        // Nulling these fields means state built by an earlier test can no longer be reached
        // through them.
        ReflectionHelpers.setStaticField(DLogManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LogUploader.class, "instance", null);
        // Each endpoint the uploader holds statically is cleared, so a test sees none of the URLs
        // an earlier init may have stored.
        for (String url : new String[]{"launchUrl", "tokenUrl", "uploadLogUrl", "uploadExtraFileUrl", "initReportUrl",
                "reportV2Url", "userExceptionUrl", "cosHost"}) {
            ReflectionHelpers.setStaticField(LogUploader.class, url, null);
        }
        DataCache cache = ReflectionHelpers.getStaticField(DataCache.class, "instance");
        // The cache may not exist if no earlier test created it, hence the null check. When it
        // exists, quit is called on the old instance before its field is cleared, since clearing
        // the field alone would leave that instance as it was.
        if (cache != null) {
            cache.quit();
            ReflectionHelpers.setStaticField(DataCache.class, "instance", null);
        }
        ((Set<?>) ReflectionHelpers.getStaticField(NetworkUtil.class, "listeners")).clear();
        ReflectionHelpers.setStaticField(NetworkUtil.class, "receiver", null);
        ConfigConstants.appContext = null;
        ConfigConstants.cachedUserAgent = null;
        // the app started ten seconds ago
        ConfigConstants.lastUploadTime = System.currentTimeMillis() / 1000 - 10;
        DLog.sDebug = false;
        return RuntimeEnvironment.getApplication();
    }

    /** The manifest's Debug_Config, as the package manager hands it out; null removes it (SDK mode). */
    public static void setManifestConfig(Application app, String value) {
        // Robolectric's shadow exposes the mutable package info, so the change is what later
        // metadata lookups for this package return.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        if (value == null) {
            metaData.remove("Debug_Config");
        } else {
            metaData.putString("Debug_Config", value);
        }
    }

    /** Init results as "code:message". */
    public static IDLogInitListener recorder(final List<String> results) {
        return new IDLogInitListener() {
            @Override
            public void onInitComplete(int result, String message) {
                results.add(result + ":" + message);
            }
        };
    }

    /** Idles the main looper until the condition holds (background HTTP), at most 20 s. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms. Once 20 000 ms pass without the condition holding, fail throws an
        // AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Idling runs main-thread tasks posted by the background work, which would otherwise
            // not run while the test thread waits.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
