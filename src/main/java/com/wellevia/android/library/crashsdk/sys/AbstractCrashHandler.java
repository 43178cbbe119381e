/*
 * Base for crash handlers that store crash records on disk and upload them later. Class
 * initialization resolves a storage root, either the external app files folder or the internal
 * files folder, prepares it, appends the SDK directory name and trims records to fit disk-size and
 * file-count limits. recordCrash writes a crash file into the type's folder, an environment file
 * and, when available, a copy of the app's extra file, all named after the same numeric base name.
 * init creates the subfolders and calls reportCrashes, which pairs files by that base name,
 * uploads each record and deletes its files once the upload reports success.
 */
package com.wellevia.android.library.crashsdk.sys;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.android.common.okio.BufferedSource;
import com.wellevia.android.common.okio.Okio;
import com.wellevia.android.common.okio.Source;
import com.wellevia.android.library.crashsdk.b.ApplicationCrashEnvironment;
import com.wellevia.android.library.crashsdk.b.ApplicationRunningEnvironment;
import com.wellevia.android.library.crashsdk.b.CrashEnvironment;
import com.wellevia.android.library.crashsdk.c.Logger2;
import com.wellevia.android.library.crashsdk.path.BasePathHelper;
import com.wellevia.android.library.crashsdk.util.BatteryUtils;
import com.wellevia.android.library.crashsdk.util.EnvCollector;
import com.wellevia.android.library.crashsdk.util.ExtraFileUtil;
import com.wellevia.android.library.crashsdk.util.FileUtils;
import com.wellevia.android.library.crashsdk.net.NetCoreAPI;
import com.wellevia.android.library.crashsdk.net.UploadCallback;
import com.wellevia.android.library.crashsdk.net.json.ResponseJSON;
import com.wellevia.android.library.crashsdk.net.storage.CrashFilePaths;
import com.wellevia.android.library.crashsdk.open.DeveloperAPI;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractCrashHandler implements CrashHandler {

    protected static final Logger2 LOG = Logger2.create("CrashSDK.AbstractCrashHandler");
    /**
     * Read once when the class is initialized, before the static block that dereferences it, so
     * CrashCore.sContext must already be set when this class is first used.
     */
    protected static Context context = CrashCore.sContext;

    /**
     * Null until the static block runs; afterwards it is the resolved root plus File.separator and
     * BASE_DIR_NAME, so every path built in this class sits under the SDK directory.
     */
    protected static String basePath = null;
    protected final CrashEnvironment dataStore = new ApplicationCrashEnvironment();
    protected final CrashEnvironment runningEnvironment = ApplicationRunningEnvironment.getInstance();
    /**
     * The same object as runningEnvironment, not a second instance.
     */
    protected final CrashEnvironment commonStore = runningEnvironment;
    static{
        Logger2.create("AbstractCrashHandler").debug("static_init");
        // Order matters: the bare root goes to BasePathHelper before the SDK directory name is
        // appended, and the limit check runs last, on the appended path.
        resolveBasePath();

        BasePathHelper.prepare(context ,basePath);

        basePath += File.separator + CrashConstants.FileNames.BASE_DIR_NAME;
        // The limit constants used in here are compile-time constants, so they already hold their
        // values although they are declared below this block.
        ensureDiskSpace();
    }

    //手机最少要保留200M的容量
    private static final long MIN_USABLE_DISK_SIZE = 209715200L;
    //最多30个Crash文件
    private static final long MAX_CRASH_FILE_NUM = 30L;
    //总的大小最多600M
    private static final long MAX_CRASH_DIR_SIZE = 629145600L;

    /**
     * Returns true at once when the SDK directory is missing or all three limits already hold.
     * Otherwise it deletes records one at a time, smallest numeric base name first, re-measuring
     * after each, and returns true as soon as all limits hold, or false once every listed file has
     * been tried.
     */
    private static boolean ensureDiskSpace() {
        // 检查并清理 CrashSDK 目录 true: 空间足够, false: 清理后仍不足
        File baseDir = new File(basePath);
        LOG.warn("ensureFileDirSpace: enter base " +basePath);
        if(!baseDir.exists()){
            LOG.warn("ensureFileDirSpace: base dir not exists.");
            return true;
        }

        long usableDiskSize = BatteryUtils.getUsableDiskSize();
        long currentDiskSize = FileUtils.getDirSize(baseDir);
        int crashFilesNumber = FileUtils.getCrashFileCount(baseDir);

        LOG.warn("ensureFileDirSpace: usableDiskSize " +usableDiskSize);
        LOG.warn("ensureFileDirSpace: currentDiskSize " +currentDiskSize);
        LOG.warn("ensureFileDirSpace: crashFilesNumber " +crashFilesNumber);

        // 剩余空间足够
        if(usableDiskSize >= MIN_USABLE_DISK_SIZE
                && currentDiskSize <= MAX_CRASH_DIR_SIZE
                && crashFilesNumber <= MAX_CRASH_FILE_NUM){
            return true;
        }
        // 剩余空间不够
        // 排序
        LOG.warn("ensureFileDirSpace: start sort.");
        List<File> crashFiles = FileUtils.listCrashFiles(baseDir);
        // Ascending by base name parsed as a long, so the smallest number is deleted first; a base
        // name that is not a decimal long makes parseLong throw NumberFormatException out of the
        // sort.
        Collections.sort(crashFiles, new Comparator<File>() {
            @Override
            public int compare(File to, File eo) {
                String ts = FileUtils.getBaseName(to);
                String es = FileUtils.getBaseName(eo);
                return (Long.parseLong(ts) == Long.parseLong(es))?0:(Long.parseLong(ts) > Long.parseLong(es)?1:-1);
            }
        });
        // Example: with 32 counted crash files and both size limits met, the first pass deletes
        // one record and rechecks, and the loop returns true once the recount reaches 30.
        for (File dumpFile : crashFiles) {
            LOG.warn("ensureFileDirSpace: start clean.");
            // 删除该文件及其关联的文件
            String crashFile = FileUtils.getCrashFilePath(dumpFile);
            String metaFile = FileUtils.getMetaFilePath(dumpFile);
            String dmpFile = FileUtils.getDumpFilePath(dumpFile);
            boolean dump = FileUtils.deleteFile(dumpFile);
            // The non-short-circuit & makes all four deletions run even when an earlier one fails;
            // the line is logged only when all four succeed.
            if (FileUtils.deletePath(crashFile) & dump & FileUtils.deletePath(metaFile) & FileUtils.deletePath(dmpFile)){
                LOG.warn("operating delete dump：" + FileUtils.getBaseName(dumpFile));
            }

            
            // All three values are measured again, free device space included, because deleting
            // files also frees space on the device.
            currentDiskSize = FileUtils.getDirSize(baseDir);
            crashFilesNumber = FileUtils.getCrashFileCount(baseDir);
            usableDiskSize = BatteryUtils.getUsableDiskSize();
            // 删完一个文件，再判断一次剩余空间是否足够。如果满足就退出
            if(usableDiskSize >= MIN_USABLE_DISK_SIZE
                    && currentDiskSize <= MAX_CRASH_DIR_SIZE
                    && crashFilesNumber <= MAX_CRASH_FILE_NUM) {
                LOG.warn("now the device usable disk size is " +usableDiskSize);
                LOG.warn("now all the CrashSDK files size is " +currentDiskSize);
                LOG.warn("now all the CrashSDK files num is " +crashFilesNumber);
                return true;
            }
            LOG.warn("Last check the CrashSDK file's size and num.");
        }

        return false;
    }

    /**
     * Resolved only once. The external app files folder is used only when sExternalPath is set,
     * storage is mounted or not removable, and the folder is available; otherwise the internal
     * files folder is used.
     */
    private static void resolveBasePath() {
        if (basePath == null) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {

                if (DeveloperAPI.INSTANCE.sExternalPath) {
                    File externalDir = context.getExternalFilesDir(null);
                    if (externalDir != null) {
                        basePath = externalDir.getPath();
                        return;
                    }
                }
            }
            basePath = context.getFilesDir().getPath();
        }
    }

    /**
     * init CrashEnvironment
     */
    private void initEnvironmentDir() {
        if (basePath == null) {
            LOG.debug("/initCrashEnvironmentDir.result：failure, because of the path is null.");
            return;
        }

        // Creates the environment folder inside the crash folder if missing; a failed mkdirs is
        // only logged and init goes on.
        File file = new File(getEnvironmentDir());
        if (!file.exists()) {
            boolean result = file.mkdirs();
            LOG.debug("/initCrashEnvironmentDir.result：" + result );
            LOG.debug("/initCrashEnvironmentDir.path：" + file.getAbsolutePath());
        }
    }

    private void initExtraFileDir() {
        if (basePath == null) {
            LOG.debug("/initCrashExtraFileDir.result：failure, because of the path is null.");
            return;
        }

        // Same for the extraFile folder, where buildExtraFileState puts its copy and reportCrashes
        // looks for it.
        File file = new File(getExtraFileDir());
        if (!file.exists()) {
            boolean result = file.mkdirs();
            LOG.debug("/initCrashExtraFileDir.result：" + result );
            LOG.debug("/initCrashExtraFileDir.path：" + file.getAbsolutePath());
        }
    }

    @Override
    public String getCrashDirPath() {
        // Example: with root /files the result is /files/com.platform.crashsdk/ plus the type's
        // folder name; the environment and extraFile folders sit inside it, while the guid folder
        // sits beside the type folders.
        return basePath + File.separator + getCrashType2().getCrashDirName();
    }

    @Override
    public boolean init() {
        LOG.debug(this + "：init()");
        // Folders are created before reportCrashes, which builds its paths from them; the result
        // is true in every case.
        initEnvironmentDir();
        initExtraFileDir();
        reportCrashes();
        return true;
    }

    public  String getEnvironmentDir() {
        return getCrashDirPath() + File.separator + CrashConstants.FileNames.ENVIRONMENT_DIR;
    }

    public String getExtraFileDir() {
        return getCrashDirPath() + File.separator + CrashConstants.FileNames.EXTRA_FILE_DIR;
    }

    public void reportCrashes() {
        LOG.debug(this + "：report()");
        // nativeLibraryDir 的目录名
        String nativeLibraryFileName = new File(context.getApplicationInfo().nativeLibraryDir).getName();

        List<File> crashFiles = new ArrayList<File>();
        File file = new File(getCrashDirPath());
        if (file.exists() && file.isDirectory()) {
            // listFiles returns null on an I/O error, which requireNonNull turns into a
            // NullPointerException; a missing crash folder just leaves the list empty.
            crashFiles.addAll(Arrays.asList(Objects.requireNonNull(
                file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        return FileUtils.isCrashFile(f);
                    }
                })
            )));
        }
        LOG.debug(this + "：report.crashFile.getCrashSuffix："+ getCrashType2().getCrashSuffix());
        LOG.debug(this + "：report.crashFile.size："+ crashFiles.size());
        //倒排序
        Collections.sort(crashFiles, new Comparator<File>() {
            @Override
            public int compare(File to, File eo) {
                String ts = FileUtils.getBaseName(to);
                String es = FileUtils.getBaseName(eo);
                return (Long.parseLong(ts) == Long.parseLong(es))?0:
                    (Long.parseLong(ts) > Long.parseLong(es)?-1:1);
            }
        });
        for (final File crashFile : crashFiles) {
                // Every related file reuses the crash file's base name: the guid file under
                // basePath/guid, the extra file in the extraFile folder and the environment file
                // in the environment folder.
                final File guidFile = new File(
                    basePath + File.separator + CrashConstants.FileNames.GUID_DIR + File.separator
                        + FileUtils.getBaseName(crashFile) + CrashConstants.FileNames.GUID_SUFFIX);

                final File crashExtraFile = new File(
                    getExtraFileDir() + File.separator + FileUtils.getBaseName(crashFile) + CrashConstants.FileNames.EXT_SUFFIX
                );

                JSONObject guidJSON = new JSONObject();
                // 检测环境文件是否存在
                final String environmentFilePath =
                    getEnvironmentDir() + File.separator + FileUtils.getBaseName(crashFile) + CrashConstants.FileNames.ENV_SUFFIX;
                File environmentFile = new File(environmentFilePath);

                // 环境文件不存在，删除 crashFile、guidFile 和 crashExtraFile
                if (!environmentFile.exists()) {

                    // A record without its environment file is removed, not uploaded; recordCrash
                    // likewise deletes its crash file when writing the environment file fails.
                    boolean crashResult = crashFile.delete();
                    boolean guidResult = guidFile.delete();
                    boolean extraResult = crashExtraFile.delete();

                    LOG.debug(this + "：report.environmentFile doesn't exist: " + environmentFile.getAbsolutePath());
                    LOG.debug(this + "：report.deleteCrashFile " + crashFile.getName() + " Result：" + crashResult);
                    LOG.debug(this + "：report.deleteCrashGuid " + guidFile.getName() + " Result：" + guidResult);
                    LOG.debug(this + "：report.deleteCrashExtraFile " + crashExtraFile.getName() + " Result：" + extraResult);
                    continue;
                }

                if (guidFile.exists()) {
                    LOG.debug(this + "：report.guidFile：" + guidFile.getName());
                    // Each line holds a 32-character key, one separator character and a value; for
                    // example 32 characters, a space and libfoo.so with folder arm64 adds key to
                    // arm64/libfoo.so. Lines must be at least 33 characters long; read and JSON
                    // errors are printed and keep the entries parsed so far.
                    try (Source source = Okio.source(guidFile); BufferedSource bufferedSource = Okio.buffer(source)) {
                        String guidLineData = "";
                        while ((guidLineData = bufferedSource.readUtf8Line()) != null) {
                            guidJSON.put(
                                new String(guidLineData.substring(0, 32).getBytes(), StandardCharsets.UTF_8),
                                nativeLibraryFileName
                                    + "/"
                                    + new String(guidLineData.substring(33).getBytes(), StandardCharsets.UTF_8));
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }

                LOG.debug(this + "：report.guidJSON：" + guidJSON.toString());
                LOG.debug(this + "：report.currentCrashFile：" + crashFile.getName());

                // 开始构建请求参数
            final File currentExtraFile = new File(
                getExtraFileDir() + File.separator + FileUtils.getBaseName(crashFile) + CrashConstants.FileNames.EXT_SUFFIX
            );


            CrashFilePaths filePaths = new CrashFilePaths();
                filePaths.setCrashType(getCrashType2().getCrashType());
                filePaths.setDumpFile(crashFile);
                filePaths.setExtraFile(currentExtraFile);

                JSONObject envJSON = EnvCollector.readJson(environmentFile);
                // A null or empty environment JSON skips the record without deleting anything, so
                // its files stay for the next reportCrashes call.
                if (envJSON == null || envJSON.length() == 0) {
                    LOG.debug(this + "：report.environmentFile read null: " + environmentFile.getAbsolutePath());
                    continue;
                }
                filePaths.setExtraJson(envJSON);

                // The guid map travels as a JSON string, which is "{}" when there is no guid file.
                filePaths.setFileKey(guidJSON.toString());
                // report请求
            NetCoreAPI.INSTANCE.reportCrash(context, filePaths, new UploadCallback() {
                @Override
                public void onSuccess(ResponseJSON result) {
                    LOG.debug("report.onSuccess："+ result.toString() + "\treportCrash.File：" + crashFile.getAbsolutePath());

                    // A non-zero code is only logged; any onSuccess call still ends in the
                    // deletions below.
                    if (result.getCode() != 0) {
                        LOG.error("message code error:"+ result.toString());
                    }
                    if (!FileUtils.deleteFile(crashFile)) {
                        LOG.warn("report.onSuccess not delete success：" + crashFile.getAbsolutePath());
                    } else {
                        LOG.warn("report.onSuccess delete success：" + crashFile.getAbsolutePath());
                    }

                    if (!FileUtils.deletePath(environmentFilePath)) {
                        LOG.warn("report.onSuccess not delete success：" + environmentFilePath);
                    } else {
                        LOG.warn("report.onSuccess delete success：" + environmentFilePath);
                    }

                    if (!FileUtils.deleteFile(guidFile)) {
                        LOG.warn("report.onSuccess not delete success：" + guidFile.getAbsolutePath());
                    }
                    if (!FileUtils.deleteFile(currentExtraFile)) {
                        LOG.warn("report.onSuccess not delete success：" + currentExtraFile.getAbsolutePath());
                    } else {
                        LOG.warn("report.onSuccess delete success：" + currentExtraFile.getAbsolutePath());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    LOG.debug("report.onFailure："+ msg  + "\treportCrash.File：" + crashFile.getAbsolutePath());
                }
            });
        }
    }


    protected void attachExtraFileState(String dumpFilePath, Thread t, Throwable e) {
        // Stored on CrashCore.INSTANCE, where buildExtraFileState reads it on a later crash, and
        // in dataStore's data, which recordCrash then hands to EnvCollector.collect.
        CrashCore.INSTANCE.extraFileState = buildExtraFileState(dumpFilePath);
        try {
            dataStore.getData().put("extraFileState",CrashCore.INSTANCE.extraFileState);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Records a crash caught on the Java side: its stack trace (after a "Thread: name" line when a
     * thread is given) as this type's crash file, the extra file state, then the environment file,
     * without which the crash file is deleted again; a trace request follows in any case.
     */
    protected void recordCrash(Thread thread, Throwable error) {
        dataStore.collect();
        // The crash file name is dataStore's file name plus this type's suffix; its base name also
        // names the extra copy and environment file written below.
        File crashFile = new File(getCrashDirPath(), dataStore.getFileName() + getCrashType2().getCrashSuffix());
        StringWriter trace = new StringWriter();
        PrintWriter writer = new PrintWriter(trace);
        if (thread != null) {
            writer.println("Thread: " + thread.getName());
        }
        error.printStackTrace(writer);
        writer.flush();
        // The extra-file state and the environment file are written only when the crash file
        // itself was written.
        if (FileUtils.writeFile(crashFile.getPath(), trace.toString())) {
            attachExtraFileState(crashFile.getPath(), thread, error);
            String envPath = getEnvironmentDir() + File.separator + FileUtils.getBaseName(crashFile) + CrashConstants.FileNames.ENV_SUFFIX;
            // Without an environment file reportCrashes would delete this crash file anyway, so it
            // is removed right away.
            if (!FileUtils.writeFile(envPath, EnvCollector.collect(dataStore.getData(), commonStore.getData()).toString())) {
                FileUtils.deleteFile(crashFile);
            }
        }
        LOG.debug("/" + getClass().getSimpleName() + " Trace result: " + NetCoreAPI.INSTANCE.traceCrash(getCrashType2().getCrashType()));
    }

    /**
     * Returns an ExtraFileUtil state string for the app's extra file after checks in this order:
     * path set, exists, is a file, readable, at most 5242880 bytes, dump path given and existing.
     * Only when all pass is the file copied to the extraFile folder as the dump's base name plus
     * .ext, giving kNormal, or kBadCopy if the copy fails.
     */
    private String buildExtraFileState(String dumpFilePath) {
        // With no path set, kNoSet comes back only while no state has been stored yet; once one
        // exists, for example from an earlier crash, kNoExist is returned.
        if(TextUtils.isEmpty(CrashCore.INSTANCE.extraFilePath)){
            LOG.debug("app extraFile: extraFilePath is null");
            if(TextUtils.isEmpty(CrashCore.INSTANCE.extraFileState)) {
                return ExtraFileUtil.buildState("", Constant.ExtraFileErrorState.kNoSet);
            }else {
                return ExtraFileUtil.buildState("", Constant.ExtraFileErrorState.kNoExist);
            }
        }
        final File extraFilePath = new File(CrashCore.INSTANCE.extraFilePath);
        if (!extraFilePath.exists()) {
            LOG.debug("app extraFile error: " + CrashCore.INSTANCE.extraFilePath + "  does not exist");
            return ExtraFileUtil.buildState(CrashCore.INSTANCE.extraFilePath,
                Constant.ExtraFileErrorState.kNoExist);
        } else if (!extraFilePath.isFile()) {
            LOG.debug("app extraFile error: " + CrashCore.INSTANCE.extraFilePath + " is not a file");
            return ExtraFileUtil.buildState(CrashCore.INSTANCE.extraFilePath,
                Constant.ExtraFileErrorState.kNotFile);
        } else if (!extraFilePath.canRead()) {
            LOG.debug("app extraFile error: " + CrashCore.INSTANCE.extraFilePath + " is can not read");
            return ExtraFileUtil.buildState(CrashCore.INSTANCE.extraFilePath,
                Constant.ExtraFileErrorState.kBadAccess);
        } else if (extraFilePath.length() > 5242880L) {
            LOG.debug("app extraFile error: " + CrashCore.INSTANCE.extraFilePath + " is longer than");
            return ExtraFileUtil.buildState(CrashCore.INSTANCE.extraFilePath,
                Constant.ExtraFileErrorState.kBadSize);
        }
        if (dumpFilePath == null) {
            LOG.debug("app extraFile error: dumpFilePath is null");
            return ExtraFileUtil.buildStateWithMessage(CrashCore.INSTANCE.extraFilePath,
                Constant.ExtraFileErrorState.kOther,"dumpFilePath is null");
        }

        final File dumpFileOld = new File(dumpFilePath);
        if (!dumpFileOld.exists()) {
            LOG.debug("app extraFile error: " + dumpFilePath + "  does not exist");
            return ExtraFileUtil.buildStateWithMessage(CrashCore.INSTANCE.extraFilePath,
                Constant.ExtraFileErrorState.kOther,"dumpFilePath is no-existent");
        }

        try {
            // Reusing the dump's base name is what lets reportCrashes find this copy for the same
            // record.
            String filePath = getExtraFileDir() + File.separator + FileUtils.getBaseName(dumpFileOld)
                + CrashConstants.FileNames.EXT_SUFFIX;
            LOG.debug("app extraFile path = " +extraFilePath.getAbsolutePath());
            boolean result = FileUtils.copyFile(extraFilePath, new File(filePath), true);
            LOG.debug("extraFile copy success: " + result);
            if (!result){
                return ExtraFileUtil.buildState(CrashCore.INSTANCE.extraFilePath,
                    Constant.ExtraFileErrorState.kBadCopy);
            }else {
                return ExtraFileUtil.buildState(CrashCore.INSTANCE.extraFilePath,
                    Constant.ExtraFileErrorState.kNormal);
            }
        } catch (Exception e) {
            LOG.error("extraFile create fail:",e);
            return ExtraFileUtil.buildStateWithMessage(CrashCore.INSTANCE.extraFilePath,
                Constant.ExtraFileErrorState.kBadCopy,"extraFilePath copyFile failed,e=" +e.getMessage());
        }
    }
}
