/*
 * Local file helpers: picking a cache directory, copying streams and files, moving a temp file
 * into place, reading a whole file, saving a video cover frame and deleting folder trees.
 * renameFile builds on prepareFile and copyFile, and createVideoCover on getCachePath and
 * prepareFile.
 */
package com.wellevia.cos.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.one.networksdk.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class FileUtils {

    private final static String ClassTag = "DownloadReNameFileManager";

    /**
     * Uses the external cache when external storage is mounted or not removable and the external
     * cache directory is available. Otherwise it uses the internal cache directory.
     */
    public static String getCachePath(Context context) {
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());      //判断sd卡是否存在
        String fileRoot = "";
        File externalCacheDir = null;
        if (sdCardExist || !Environment.isExternalStorageRemovable()) {
            externalCacheDir = context.getApplicationContext().getExternalCacheDir();
        }
        // The returned path has no trailing slash, so callers append "/name" themselves, as
        // createVideoCover does.
        if (externalCacheDir != null) {
            fileRoot = externalCacheDir.getPath();
        } else {
            fileRoot = context.getApplicationContext().getCacheDir().getPath();
        }
        return fileRoot;
    }



    /**
     * Copies until read returns -1 into a file that is created or truncated; the parent folder
     * must already exist. The input stream is never closed here, so the caller keeps ownership of
     * it.
     */
    public static void copyStreamToFile(InputStream inputStream, String out) throws IOException {
        final int BUFFER_SIZE = 2048;

        byte[] buffer = new byte[BUFFER_SIZE];
        try (
                FileOutputStream outputStream = new FileOutputStream(new File(out))
        ) {
            while (true) {
                int count = inputStream.read(buffer);
                if (count == -1) {
                    break;
                }
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
        } catch (Exception e) {
            Logger.d(ClassTag, "writeFileToAnotherFile exception：" + e.getMessage());
            e.printStackTrace();
            throw new IOException("writeFileToAnotherFile exception" + out);
        }
    }

    public static void renameFile(String tmpPath, String dstPath) throws IOException {

        // Locks on the class so two renames into the same destination cannot interleave their
        // delete and move steps.
        synchronized (FileUtils.class) {
            // Removes any existing destination and creates missing parent folders before the move.
            prepareFile(dstPath, false);

            File dest = new File(dstPath);
            File temp = new File(tmpPath);
            if (!temp.renameTo(dest)) {
                Logger.d(ClassTag, "rename fail");
                // Fallback: recreate an empty destination and copy the bytes across, for example
                // when temp and destination sit on different mounts.
                prepareFile(dstPath, true);
                copyFile(tmpPath, dstPath);
            } else {
                Logger.d(ClassTag, "rename suc" + tmpPath + "-->" + dstPath);
            }

            // After a successful rename temp no longer exists; after a copy it is deleted here. If
            // copyFile throws, this step is skipped and temp is kept.
            if (temp.exists()) {
                temp.delete();
                Logger.d(ClassTag, "del suc" + tmpPath);
            }
        }
    }

    public static void prepareFile(String path, boolean createNewFile) throws IOException {
        File file = new File(path);
        try {
            // A bare name such as "a.txt" has no parent, so getParentFile returns null and the
            // NullPointerException becomes the IOException below.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("createNewFile exception" + path + "parent is null");
        }
        if (file.exists()) {
            boolean delRes = file.delete();
            Logger.d(ClassTag, "删除原文件:" + path + ",是否成功" + delRes);
        }
        if (createNewFile) {
            try {
                // Creation errors are printed and swallowed, so a later write must still cope with
                // a missing file.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void copyFile(String filePathA, String filePathB) throws IOException {
        final int BUFFER_SIZE = 2048;

        byte[] buffer = new byte[BUFFER_SIZE];
        try (
                FileOutputStream outputStream = new FileOutputStream(new File(filePathB));
                FileInputStream inputStream = new FileInputStream(filePathA)
        ) {
            while (true) {
                int count = inputStream.read(buffer);
                if (count == -1) {
                    break;
                }
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("writeFileToAnotherFile exception" + filePathA + "-->" + filePathB);
        }
    }

    /**
     * Whole file content, or null when it can't be read.
     */
    public static byte[] readBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            Logger.d(ClassTag, "readBytes exception：" + e.getMessage());
            return null;
        }
    }

    /**
     * Saves the video's first frame as a JPEG beside the cache ("cos_cover/<name>_0.jpg") and returns its path,
     * or "" when the device gives no frame.
     */
    public static String createVideoCover(Context context, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return "";
            }
            String name = new File(videoPath).getName();
            // Strips only the last extension: "clip.v2.mp4" gives clip.v2_0.jpg, while ".mp4" has
            // its dot at index 0, keeps the full name and gives .mp4_0.jpg.
            int dot = name.lastIndexOf('.');
            File cover = new File(getCachePath(context) + "/cos_cover", (dot > 0 ? name.substring(0, dot) : name) + "_0.jpg");
            // Creates cos_cover if needed and deletes an older cover of the same name, so each
            // call overwrites it.
            prepareFile(cover.getPath(), false);
            try (FileOutputStream out = new FileOutputStream(cover)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return cover.getPath();
        } catch (Exception e) {
            Logger.d(ClassTag, "createVideoCover exception：" + e.getMessage());
            return "";
        } finally {
            try {
                // Releases the retriever on every path, early return included; errors from release
                // itself are ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Deletes a file, or a folder with everything in it when recursive.
     */
    public static void deleteFile(File file, boolean recursive) {
        // listFiles returns null for a plain file, which ends the recursion; when recursive is
        // false a non-empty folder is not removed, since File.delete only deletes empty ones.
        File[] children = recursive ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child, true);
            }
        }
        file.delete();
    }
}
