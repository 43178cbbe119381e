package com.wellevia.android.library.debugsdk.base;

/** Init state of a log task. */
public enum UploadState {
    NO, RUNNING, SUCCESS, FAILED, SWITCH_OFF
}
