package com.wellevia.android.library.crashsdk.sys;

public interface CrashHandler {

    /**
     * Folder holding this handler's crash files.
     */
    String getCrashDirPath();

    /**
     * crash 类型
     */
    CrashType getCrashType2();

    /**
     * 初始化 crash 目录并上报已有的 crash 文件
     */
    boolean init();

    /**
     * start
     */
    void start();

}
