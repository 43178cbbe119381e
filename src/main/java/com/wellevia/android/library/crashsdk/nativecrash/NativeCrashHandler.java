/*
 * Picks up report files from crashpad/completed under the crash directory and moves each into the
 * crash directory with its own environment file. init creates the guid and crash directories,
 * wipes completed, then registers this handler with native code, passing the app's native library
 * names. attachExtraFileState later renames each completed report and its .guid file to a freshly
 * generated name and writes a matching .env file. It deletes the leftovers of any report that
 * fails, then flushes Java crash state and passes the crash type to NetCoreAPI.traceCrash.
 */
package com.wellevia.android.library.crashsdk.nativecrash;

import com.wellevia.android.library.crashsdk.anr.monitor.AnrMonitor;
import com.wellevia.android.library.crashsdk.util.EnvCollector;
import com.wellevia.android.library.crashsdk.util.FileUtils;
import com.wellevia.android.library.crashsdk.javacrash.JavaCrashHandler;
import com.wellevia.android.library.crashsdk.jni.CrashJniBridge;
import com.wellevia.android.library.crashsdk.net.NetCoreAPI;
import com.wellevia.android.library.crashsdk.sys.AbstractCrashHandler;
import com.wellevia.android.library.crashsdk.sys.CrashType;

import org.json.JSONObject;

import java.io.File;

public final class NativeCrashHandler extends AbstractCrashHandler {

    /**
     * Directory under basePath holding the .guid files; its path is also passed to native code as
     * the env argument.
     */
    private File guidDir;
    private File nativeCrashDir;


    /**
     * initJNI forces CrashJniBridge's static block to run, so the native libraries are loaded when
     * the handler is built.
     */
    private NativeCrashHandler() {
        super();
        CrashJniBridge.initJNI();
    }

    /**
     * Delete the directory of crashpad/completed.
     */
    private void ensureDiskSpace() {

        // Deletes the whole completed directory, including any .meta and .guid-named reports
        // inside it.
        String nativeCrashPath = getCrashDirPath() + File.separator + "crashpad" + File.separator + "completed";
        FileUtils.deleteDirectory(new File(nativeCrashPath));
    }

    private boolean resolveBasePath() {

        // listFiles returns null when the directory cannot be read, and then an empty name list is
        // sent.
        File[] files = new File(context.getApplicationInfo().nativeLibraryDir).listFiles();
        StringBuilder builder = new StringBuilder();
        if (files != null) {
            for (File file : files) {
                builder.append(file.getName());
                // Each name is followed by a comma, so libA.so and libB.so give "libA.so,libB.so,"
                // with a trailing comma.
                builder.append(",");
            }
        }
        // guidDir must already be set here, so initEnvironmentDir has to run first; the result is
        // false when the native libraries did not load.
        boolean result = CrashJniBridge.initNativeCrashHandler(getCrashDirPath(), context.getApplicationInfo().nativeLibraryDir, builder.toString(), guidDir.getAbsolutePath(), this);
        LOG.debug("/initCrashPad.result：" + result);
        return result;
    }

    private void initEnvironmentDir() {
        if (guidDir == null) {
            guidDir = new File(basePath + File.separator + "guid");
        }
        if (!guidDir.exists()) {
            boolean result = guidDir.mkdirs();
            LOG.debug("/initGuidDir.result：" + result);
        }
    }

    private void initExtraFileDir() {
        if (nativeCrashDir == null) {
            nativeCrashDir = new File(getCrashDirPath());
        }
        // If mkdirs fails, init sees the directory missing and returns false.
        if (!nativeCrashDir.exists()) {
            boolean result = nativeCrashDir.mkdirs();
            LOG.debug("/initNativeCrashDir.result：" + result);

        }
    }

    /**
     * Move the completed crashpad reports into the crash directory and record their environment.
     *
     * @param extra      null
     * @param thread     null
     * @param throwable  null
     */
    @Override
    public void attachExtraFileState(String extra, Thread thread, Throwable throwable) {
        LOG.error("======== CrashSDK: Native Error ========");

        AnrMonitor.getInstance().stop();
        CrashJniBridge.unRegisterSigQuitHandler();

        // dataStore is emptied before any report is processed; each report's new name and
        // environment then come from it.
        dataStore.clear();
        LOG.debug("Native Record path: " + getCrashDirPath());
        LOG.debug("Native Record path: " + System.currentTimeMillis());
        String nativeCrashPath = getCrashDirPath() + File.separator + "crashpad" + File.separator + "completed";
        File nativeFile = new File(nativeCrashPath);
        File[] nativeFiles = nativeFile.listFiles();
        // An unreadable or empty directory ends the call here, so no Java flush and no crash trace
        // happen.
        if (nativeFiles == null || nativeFiles.length == 0) {
            LOG.error("Native Record Error: list files error");
            return;
        }

        for (File file : nativeFiles) {

            // Only files ending in the native crash suffix are moved; null, missing or differently
            // named entries are skipped.
            if (file == null || !file.exists() || !file.getName().endsWith(getCrashType2().getCrashSuffix())) {
                continue;
            }

            // Each report gets its own generated name, which is shared by the moved minidump, its
            // .guid file and its .env file.
            String newMinidumpName = dataStore.generateName();

            // The crashpad file's name, without the suffix, is used as the guid that names its
            // matching .guid and .meta files.
            String guid = FileUtils.getBaseName(file);
            File minidumpFile = new File(getCrashDirPath() + File.separator + (newMinidumpName + getCrashType2().getCrashSuffix()));
            File newGuidFile = new File(guidDir.getAbsolutePath() + File.separator + newMinidumpName + ".guid");
            File guidFile = null;
            if (guidDir != null && guidDir.exists()) {
                guidFile = new File(guidDir.getAbsolutePath() + File.separator + guid + ".guid");
            }
            // Moving the report must succeed before the environment step runs; this result decides
            // the branch below.
            boolean result = file.renameTo(minidumpFile);

            if (guidFile != null && guidFile.exists()) {
                // A .guid file that cannot be renamed is deleted instead, so no guid stays under
                // the old name.
                boolean guidResult = guidFile.renameTo(newGuidFile);
                if (!guidResult) {
                    FileUtils.deleteFile(guidFile);
                }
            }
            LOG.debug("/Record.rename.minidumpFile：" + minidumpFile.getAbsolutePath());
            LOG.debug("/Record.rename.guidFile：" + newGuidFile.getAbsolutePath());
            LOG.debug("/Record.rename.minidumpFile：" + result);

            // The moved minidump's absolute path replaces whatever extra was passed in before it
            // reaches the base class.
            extra = minidumpFile.getAbsolutePath();
            // Ensure the rename success before processing environment file
            if (result && dataStore.isAvailable() && commonStore.isAvailable()) {

                super.attachExtraFileState(extra, thread, throwable);

                // The env file shares the moved minidump's name.
                String envPath = getEnvironmentDir() + File.separator + newMinidumpName + ".env";
                JSONObject eJSONObject = EnvCollector.collect(dataStore.getEnvData(), commonStore.getEnvData());
                String envStr = eJSONObject.toString();
                // If the .env file cannot be written, the moved minidump and its new .guid file
                // are deleted, so no report is kept without an environment.
                if (FileUtils.writeFile(envPath, envStr)) {
                    LOG.debug("/NativeCrashHandler.record.environment.result：succeed.");
                    LOG.debug("/NativeCrashHandler.record.environment.data：" + envStr);
                } else {
                    FileUtils.deleteFile(minidumpFile);
                    FileUtils.deleteFile(newGuidFile);
                    LOG.debug("/NativeCrashHandler.record.environment.result：failure.");
                }

            } else {
                // On failure every copy is removed: the original file, the target path, and the
                // old and new .guid files; each deletion is only logged.
                boolean deleteOld = FileUtils.deleteFile(file);
                if (deleteOld) {
                    LOG.debug("/Record.rename：delete success：" + file.getAbsolutePath());
                } else {
                    LOG.debug("/Record.rename：delete failure：" + file.getAbsolutePath());
                }

                boolean deleteOldLog = FileUtils.deleteFile(minidumpFile);
                if (deleteOldLog) {
                    LOG.debug("/Record.rename：delete success：" + minidumpFile.getAbsolutePath());
                } else {
                    LOG.debug("/Record.rename：delete failure：" + minidumpFile.getAbsolutePath());
                }

                boolean deleteGuidFile = false;
                if (guidFile != null) {
                    deleteGuidFile = FileUtils.deleteFile(guidFile);
                }
                if (deleteGuidFile) {
                    LOG.debug("/Record.rename：delete success：" + guidFile.getAbsolutePath());
                } else if (guidFile != null) {
                    LOG.debug("/Record.rename：delete failure：" + guidFile.getAbsolutePath());
                }

                boolean deleteGuidFile2 = FileUtils.deleteFile(newGuidFile);
                if (deleteGuidFile2) {
                    LOG.debug("/Record.rename：delete success：" + newGuidFile.getAbsolutePath());
                } else {
                    LOG.debug("/Record.rename：delete failure：" + newGuidFile.getAbsolutePath());
                }

                LOG.debug("/Record.rename：rename fail");
            }

            // The .meta file next to the original report, named after the same guid, is deleted in
            // both branches, e.g. completed/abc.meta for report abc.
            String metaPath = file.getParent() + File.separator + guid + ".meta";
            FileUtils.deleteFileByPath(metaPath);
        }

        // After all reports are handled, Java crash state is flushed and the native crash type is
        // traced once per call, not once per report.
        JavaCrashHandler.getInstance().flush();

        boolean crashTraceResult = NetCoreAPI.INSTANCE.traceCrash(getCrashType2().getCrashType());
        LOG.debug("/Native Crash Trace result: " + crashTraceResult);
    }

    @Override
    public CrashType getCrashType2() {
        return CrashType.NATIVECRASH;
    }

    @Override
    public void start() {
        // do nothing
    }

    @Override
    public boolean init() {
        // Base setup runs first, then the guid and crash directories are created; both must exist
        // before registration.
        super.init();
        initEnvironmentDir();
        initExtraFileDir();
        if (nativeCrashDir == null || !nativeCrashDir.exists()) {
            return false;
        }
        // Completed reports are cleared before registering, so only reports produced after this
        // point reach attachExtraFileState.
        ensureDiskSpace();
        return resolveBasePath();
    }


}
