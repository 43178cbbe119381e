/*
 * Zips a file or a whole directory tree into one archive, and deletes trees recursively. zipFile
 * opens the output streams and calls addToZip, which branches to addDirToZip for folders and to
 * addFileToZip for files. Entry names are built by appending each directory's name and a
 * separator.
 */
package com.wellevia.onegameguard.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    private static void addToZip(File file, ZipOutputStream zipOutputStream, String parentDirName) throws IOException {
        if (file.isDirectory()) {
            addDirToZip(file, zipOutputStream, parentDirName);
        } else {
            addFileToZip(file, zipOutputStream, parentDirName);
        }
    }

    private static void addDirToZip(File dir, ZipOutputStream zipOutputStream, String parentDirName) throws IOException {
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                // The directory's own name becomes part of every child's path. Zipping the folder
                // "logs" gives entries such as "logs/a.txt" and "logs/sub/b.txt". Empty folders
                // produce no entry.
                addToZip(f, zipOutputStream, parentDirName + dir.getName() + File.separator);
            }
        }
    }

    // 将一个文件写进zip
    private static void addFileToZip(File file, ZipOutputStream zipOutputStream, String parentDirName) throws IOException {
        // A file that disappeared after listing is skipped silently rather than failing the whole
        // archive.
        if (!file.exists()) {
            return;
        }
        try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {
            ZipEntry entry = new ZipEntry(parentDirName + file.getName());
            zipOutputStream.putNextEntry(entry);
            // 向压缩文件中输出数据
            int count;
            byte[] data = new byte[2048];
            // Copies in 2048-byte chunks until read returns -1. The entry is closed by the next
            // putNextEntry call or when the stream closes.
            while ((count = inputStream.read(data, 0, 2048)) != -1) {
                zipOutputStream.write(data, 0, count);
            }
        }
    }

    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] subFiles = fileOrDirectory.listFiles();
            if (subFiles != null) {
                for (File file : subFiles) {
                    deleteRecursively(file);
                }
            }
        }

        // Children are deleted first because File.delete cannot remove a non-empty directory.
        // Failures are ignored.
        fileOrDirectory.delete();
    }

    public static void zipFile(String srcPath, String zipPath) {
        File srcFile = new File(srcPath);

        File zipFile = new File(zipPath);
        // A missing source leaves no zip file at all. An IOException may leave a partial file
        // behind, because the output is created before any data is written.
        if (srcFile.exists()) {
            // Resources close in reverse order, so the ZipOutputStream writes its central
            // directory before the file stream closes.
            try (
                    FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
                    CheckedOutputStream checkedOutputStream = new CheckedOutputStream(fileOutputStream, new CRC32());
                    ZipOutputStream zipOutputStream = new ZipOutputStream(checkedOutputStream)
            ) {
                addToZip(srcFile, zipOutputStream, "");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("OneGuard", e.getMessage());
            }
        }
    }
}
