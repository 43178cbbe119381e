/*
 * Shared constants: the init states that CrashCore moves through, numeric codes for extra-file
 * attachment results, storage limits, and fixed names and caps.
 */
package com.wellevia.android.library.crashsdk.sys;

final public class Constant {
    /**
     * init 接口触发时的 Sdk 状态
     */
    public enum InitState {
        NO,//未初始化
        RUNNING,//正在初始化
        SUCCESS,//初始化成功
        FAILED, // 初始化失败
        SWITCH_OFF // 开关关闭
    }

    public enum ExtraFileErrorState {
        kNormal(0),                         //正常添加
        kNotFile(1),                        //不是文件
        kNoSet(2),                          //没有设置文件
        kNoExist(3),                        //文件不存在
        kBadCopy(4),                        //文件复制失败
        kBadSize(5),                        //文件大小错误
        kBadUpload(6),                      //文件上传失败
        kBadAccess(7),                      //文件没访问权限
        /**
         * kOther is 1 << 7 = 128, kept apart from the sequential codes 0 to 7.
         */
        kOther(1 << 7);                     //其它原因

        private int state;

        ExtraFileErrorState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }


    interface Limits {
        //限制日志存储总大小为600MB
        long maxStorageBytes = 1024 * 1024 * 600;
        //除了记录 crash 外应该预留一定的存储空间
        long minFreeBytes = 1024 * 1024 * 20;
        //保留最近多少天的日志
        long retentionDays = 30;
        //一段时间(初始化)记录最大空间大小为200M
        long maxTotalBytes = 1024 * 1024 * 200;
    }

    public static final String osName = "android";
    public static final String platformName = "android";
    public static final String sdkVersion = "2.2.0.0";

    public static final String dumpDirName = "dump";
    public static final String extraFileDirName = "extraFile";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    public static final int maxFileBytes = 5 * 1024 * 1024;
    // Crash历史最大记录条数
    public static final int maxHistoryCount = 50;
    // 用户自定义初始化参数最大数量
    public static final int maxExtraInfoEntries = 10;
    // log 最大输出行数
    public static final int maxRecordLines = 200;
    // 最大的记录长度
    public static final int maxBufferSize = 2048;
}
