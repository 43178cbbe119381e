/*
 * Result codes delivered to the init, report and callback listeners. The values fall into groups:
 * 0x0 to 0x2 for general outcomes, 0x64 to 0x71 (100 to 113) for API and file errors, 0xC8 and
 * 0xC9 (200, 201) for server errors, and 0x12C to 0x130 (300 to 304) for network errors.
 */
package com.wellevia.android.library.debugsdk.open;

/**
 * 通过callback得到错误码时
 * 可以用如下常量判断来定位原因
 */

public interface DLogResultCode {
    int RESULT_SUCCESS = 0x0;
    int RESULT_FAILED = 0x1;
    int RESULT_UNKNOWN_ERROR = 0x2; // 未知失败

    /**
     * API调用错误
     */
    int RESULT_API_USER_ERROR = 0x64;
    int RESULT_TASK_CANCEL = 0x65;
    int RESULT_TASK_RUNNING = 0x66;
    /**
     * DLog sends this code when a required init argument, context or manifest setting is absent.
     */
    int RESULT_PARAMS_MISSING = 0x67;
    int RESULT_NO_INIT = 0x68;
    int RESULT_SWITCH_OFF = 0x69;

    int RESULT_INTERVAL_SHORT = 0x6A;
    int RESULT_FILES_LIST_EMPTY = 0x6B;
    int RESULT_FILES_SIZE_OVER_LIMIT = 0x6C;
    int RESULT_FILE_PATH_INVALID = 0x6D;
    int RESULT_FILE_NO_EXITS = 0x6E;
    int RESULT_FILE_EMPTY = 0x6F;
    int RESULT_FILE_BAD_ACCESS = 0x70;
    int RESULT_FILE_BAD_UPLOAD = 0x71;

    /**
     * 服务器错误
     */
    int RESULT_SERVER_CODE_ERROR = 0xc8;
    int RESULT_SERVER_DATA_ERROR = 0xc9;

    /**
     * 网路访问出错
     */
    int RESULT_NETWORK_HTTP_ERROR = 0x12C;
    int RESULT_NETWORK_UNKNOWN_ERROR = 0x12D;
    int RESULT_NETWORK_TIMEOUT = 0x12E;
    int RESULT_NETWORK_DNS_RESOLVE_FAILED = 0x12F;
    int RESULT_NETWORK_HOST_NOT_REACHABLE = 0x130;
}
