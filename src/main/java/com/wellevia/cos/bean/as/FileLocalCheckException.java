/*
 * Checked exception for local review-parameter failures, carrying a numeric error code beside the
 * message.
 */
package com.wellevia.cos.bean.as;

/**
 * 本地送审参数校验失败
 */
public class FileLocalCheckException extends Exception {
    private final int code;

    public FileLocalCheckException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
