/*
 * Source of the Content-MD5 value and the length for an upload, taken from either a file or a byte
 * array. When a file is set, it wins.
 */
package com.wellevia.cos.common;

import com.wellevia.cos.tools.HashUtils;

import java.io.File;
import java.io.IOException;
import java.util.Base64;

/**
 * 文件或数据的内容MD5(Base64，即Content-MD5)和长度
 */
public class FileDataSource {
    private final File file;
    private final byte[] data;

    public FileDataSource(File file) {
        this.file = file;
        this.data = null;
    }

    public FileDataSource(byte[] data) {
        this.file = null;
        this.data = data;
    }

    public String getBase64() throws IOException {
        // Fails only when neither a file nor bytes was given.
        if (file == null && data == null) {
            throw new IOException("no data");
        }
        // The raw 16-byte digest is Base64-encoded into 24 characters, not hex.
        return Base64.getEncoder().encodeToString(file != null ? HashUtils.md5(file) : HashUtils.md5(data));
    }

    public long getLength() {
        // Reports 0 when there is no data; a file's length comes from the file system at call
        // time.
        return file != null ? file.length() : data == null ? 0 : data.length;
    }
}
