/*
 * Pairs each error code with the message sent alongside it to ShareController.notifyFailed and on
 * to onShareFailedWithCode. Codes 1001 to 1006 cover empty content, a missing web link and image
 * lookup, arguments, processing and loading. Codes 2001 to 2004 cover an unsupported platform, a
 * missing app id, an app that is not installed and an error during sharing.
 */
package com.brimemex.oneshare.utils;

/**
 * Error codes and messages reported through IOneShareCallback.onShareFailedWithCode.
 */
public final class ErrorInfo {
    public static final int CODE_CONTENT_EMPTY = 1001;
    public static final String MSG_CONTENT_EMPTY = "分享内容为空";
    public static final int CODE_WEB_URL_EMPTY = 1002;
    public static final String MSG_WEB_URL_EMPTY = "网页链接为空";
    public static final int CODE_IMAGE_NOT_FOUND = 1003;
    public static final String MSG_IMAGE_NOT_FOUND = "找不到图片";
    public static final int CODE_IMAGE_ARGS_INVALID = 1004;
    public static final String MSG_IMAGE_ARGS_INVALID = "图片参数无效";
    public static final int CODE_IMAGE_PROCESS_FAILED = 1005;
    public static final String MSG_IMAGE_PROCESS_FAILED = "图片处理失败";
    public static final int CODE_IMAGE_LOAD_FAILED = 1006;
    public static final String MSG_IMAGE_LOAD_FAILED = "图片加载失败";
    public static final int CODE_PLATFORM_UNSUPPORTED = 2001;
    public static final String MSG_PLATFORM_UNSUPPORTED = "不支持的分享平台";
    public static final int CODE_APP_ID_EMPTY = 2002;
    public static final String MSG_APP_ID_EMPTY = "分享平台AppId为空";
    public static final int CODE_APP_NOT_INSTALLED = 2003;
    public static final String MSG_APP_NOT_INSTALLED = "分享应用未安装";
    public static final int CODE_SHARE_EXCEPTION = 2004;
    public static final String MSG_SHARE_EXCEPTION = "分享出错";

    private ErrorInfo() {
    }
}
