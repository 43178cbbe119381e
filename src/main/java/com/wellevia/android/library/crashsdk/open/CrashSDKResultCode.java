/*
 * Integer result codes passed back to SDK callbacks, such as the init listener that receives
 * RESULT_PARAMS_MISSING, grouped by range. 0 to 2 are general outcomes, 100 to 103 are task,
 * parameter and switch states, 200 and 201 are server reply errors, and 300 to 304 are network
 * failures. Callers compare results against these constants rather than raw numbers.
 */
package com.wellevia.android.library.crashsdk.open;

public interface CrashSDKResultCode
{

    /**
     * 成功
     */
    int RESULT_SUCCESS = 0;

    /**
     * 失敗
     */
    int RESULT_FAILED = 1;

    /**
     * 未知錯誤
     */
    int RESULT_UNKNOWN_ERROR = 2;

    /**
     * 任務被主動取消
     */
    int RESULT_TASK_CANCEL = 100;

    /**
     * 任務正在執行
     */
    int RESULT_TASK_RUNNING = 101;

    /**
     * 缺少參數
     */
    int RESULT_PARAMS_MISSING = 102;

    /**
     * 上報開關已關閉
     */
    int RESULT_SWITCH_OFF = 103;

    /**
     * 服務端返回錯誤碼
     */
    int RESULT_SERVER_CODE_ERROR = 200;

    /**
     * Http返回數據錯誤
     */
    int RESULT_SERVER_DATA_ERROR = 201;

    /**
     * 網絡錯誤
     */
    int RESULT_NETWORK_HTTP_ERROR = 300;

    /**
     * 網絡未知錯誤
     */
    int RESULT_NETWORK_HTTP_UNKNOWN_ERROR = 301;

    /**
     * 網絡請求超時
     */
    int RESULT_NETWORK_TIMEOUT = 302;

    /**
     * 主机名解析失败
     */
    int RESULT_NETWORK_DNS_RESOLVE_FAILED = 303;

    /**
     * 主机无法访问
     */
    int RESULT_NETWORK_HOST_NOT_REACHALBE = 304;

}
