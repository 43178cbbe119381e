/*
 * Names shared by the crash handlers: the SDK folder under the storage root, per-type names,
 * related-file folders and file suffixes.
 */
package com.wellevia.android.library.crashsdk.sys;

public interface CrashConstants {
    interface FileNames {
        String BASE_DIR_NAME = "com.platform.crashsdk";


        /**
         * crash 分类名称
         */
        String JAVA_CRASH_TYPE = "javaCrash";
        String NATIVE_CRASH_TYPE = "nativeCrash";
        String ANR_CRASH_TYPE = "anrCrash";
        String SIGQUIT_CRASH_TYPE = "sigQuitCrash";
        /**
         * 文件名
         */
        String ENVIRONMENT_DIR = "environment";
        String GUID_DIR = "guid";
        String EXTRA_FILE_DIR = "extraFile";
        /**
         * 文件后缀
         */
        String CRASH_SUFFIX = ".crash";
        String DUMP_SUFFIX = ".dmp";
        String ANR_SUFFIX = ".anr";
        String ANR_FILE_SUFFIX = ".anr";

        /**
         * A record's related files reuse the crash file's base name with these suffixes, so one
         * base name links the crash, environment, guid and extra files.
         */
        String ENV_SUFFIX = ".env";
        String META_SUFFIX = ".meta";
        String GUID_SUFFIX = ".guid";
        String EXT_SUFFIX = ".ext";
    }
}
