/*
 * A Callable that prunes the download cache: it lists the entries under the context's cache path
 * plus "/cos_down" and parses each name as an integer. An entry is deleted when FileNameUtils.diff
 * between the current folder name and its name has an absolute value of at least 3. Each entry is
 * handled in its own try block, so one bad entry does not stop the rest, and call always returns
 * null.
 */
package com.wellevia.cos.upload;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.tools.FileNameUtils;
import com.wellevia.cos.util.FileUtils;

import java.io.File;
import java.util.concurrent.Callable;

final class DownloadCachePruner implements Callable<Object> {

    final DownloadBranch branch;

    DownloadCachePruner(DownloadBranch branch) {
        this.branch = branch;
    }

    @Override
    public final Object call() {
        try {
            String currentFileName = FileNameUtils.getCurrentFileName();
            Logger.d("--DownloadBranchImp--", "delete action currentFileName:" + currentFileName);
            // The current folder name must parse as an int. If it does not, the outer catch ends
            // the whole pass and nothing is deleted.
            int currentTime = Integer.valueOf(currentFileName);
            File file = new File(FileUtils.getCachePath(branch.context) + "/cos_down");
            // listFiles returns null when the directory is missing or unreadable, and this check
            // skips the pass in that case.
            if (file.listFiles() != null && file.listFiles().length > 0) {
                for (File childFile : file.listFiles()) {
                    try {
                        // Entries whose names are not integers throw here and are skipped by the
                        // inner catch.
                        int childFileName = Integer.valueOf(childFile.getName());
                        Logger.d("--DownloadBranchImp--", "delete action childFileName:" + childFileName);
                        // 删除与当前文件夹名相差至少3的缓存文件夹
                        if (Math.abs(FileNameUtils.diff(String.valueOf(currentTime), String.valueOf(childFileName))) >= 3L) {
                            Logger.d("--DownloadBranchImp--", "real delete file");
                            FileUtils.deleteFile(childFile, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
