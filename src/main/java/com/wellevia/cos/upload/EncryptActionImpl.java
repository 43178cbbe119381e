/*
 * Implements EncryptAction on top of CosCrypto. encryptFile writes an encrypted copy of the target
 * under parentPath/cos_down/ plus the current folder name, keeping the original file name. It
 * returns that copy's absolute path, or null when CosCrypto produced no file. encryptBytes passes
 * straight through to CosCrypto.
 */
package com.wellevia.cos.upload;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.tools.CosCrypto;
import com.wellevia.cos.tools.FileNameUtils;
import com.wellevia.cos.xml.crypto.EncryptAction;

import java.io.File;

/**
 * 加密实现类
 *
 */
public final class EncryptActionImpl implements EncryptAction {

    @Override
    public final String encryptFile(String parentPath, String targetPath, String key) {
        File targetFile = new File(targetPath);
        // The folder is named by FileNameUtils.getCurrentFileName. This is the same naming that
        // DownloadCachePruner compares against when it deletes stale cos_down folders.
        String targetDir = parentPath + "/cos_down/" + FileNameUtils.getCurrentFileName();
        Logger.d("--upimp--", "doActionForPath=" + targetDir + "/" + targetFile.getName());
        File encodeFile = CosCrypto.encryptFile(targetFile, targetDir, targetFile.getName(), key);
        if (encodeFile != null) {
            Logger.d("--upimp--", "doActionForPath= encode success");
            return encodeFile.getAbsolutePath();
        } else {
            Logger.d("--upimp--", "doActionForPath= encode null");
            // Callers must handle null, which means CosCrypto returned no encrypted file.
            return null;
        }
    }

    @Override
    public final byte[] encryptBytes(byte[] data, String key) {
        Logger.d("--upimp--", "doActionForBytes= encode start");
        return CosCrypto.encryptBytes(data, key);
    }

}
