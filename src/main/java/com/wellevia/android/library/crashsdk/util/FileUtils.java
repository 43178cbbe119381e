/*
 * Provides the SDK's file operations over its folder tree. listCrashFiles scans exactly two levels
 * (the base folder, then each type folder) for files whose name ends with a CrashType crash
 * suffix. The getXxxFilePath helpers derive the other files of the same crash by swapping the
 * suffix on the base name. Delete, copy, write and read report the I/O errors they catch through
 * false or "" instead of throwing.
 */
package com.wellevia.android.library.crashsdk.util;

import com.wellevia.android.library.crashsdk.sys.CrashType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers for the SDK folder: crash files are the .crash/.dmp/.anr files directly inside the
 * crash type folders; the files of one crash share its base name.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static long getDirSize(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file or a missing path, so a file counts its own
            // length and a missing path counts 0.
            return dir.isFile() ? dir.length() : 0;
        }
        long size = 0;
        for (File file : files) {
            size += file.isDirectory() ? getDirSize(file) : file.length();
        }
        return size;
    }

    public static int getCrashFileCount(File baseDir) {
        return listCrashFiles(baseDir).size();
    }

    public static List<File> listCrashFiles(File baseDir) {
        List<File> result = new ArrayList<>();
        // Files lying directly in baseDir are skipped because listFiles on them returns null, and
        // deeper subfolders are never entered.
        File[] typeDirs = baseDir.listFiles();
        if (typeDirs != null) {
            for (File typeDir : typeDirs) {
                File[] files = typeDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (isCrashFile(file)) {
                            result.add(file);
                        }
                    }
                }
            }
        }
        return result;
    }

    public static boolean isCrashFile(File file) {
        if (!file.isFile()) {
            return false;
        }
        for (CrashType type : CrashType.values()) {
            if (file.getName().endsWith(type.getCrashSuffix())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name without its last suffix: "20240101120000.crash" gives "20240101120000".
     */
    public static String getBaseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot is cut, so "a.b.crash" gives "a.b"; a name without a dot is returned
        // whole.
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * The suffix with its dot, or "".
     */
    public static String getFileSuffix(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static String getCrashFilePath(File file) {
        return sibling(file, ".crash");
    }

    public static String getMetaFilePath(File file) {
        return sibling(file, ".meta");
    }

    public static String getDumpFilePath(File file) {
        return sibling(file, ".dmp");
    }

    /**
     * True when the file is gone afterwards.
     */
    public static boolean deleteFile(File file) {
        // A file that is already absent counts as deleted, so deleting twice still returns true.
        return file != null && (!file.exists() || file.delete());
    }

    public static boolean deletePath(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFileByPath(String path) {
        return deletePath(path);
    }

    public static boolean deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children are deleted first because File.delete fails on a folder that still has
                // entries; given a plain file, only that file is deleted.
                deleteDirectory(file);
            }
        }
        return deleteFile(dir);
    }

    public static boolean copyFile(File source, File target, boolean overwrite) {
        try {
            target.getParentFile().mkdirs();
            if (overwrite) {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                // Without overwrite, an existing target makes Files.copy throw
                // FileAlreadyExistsException, an IOException, so the method returns false.
                Files.copy(source.toPath(), target.toPath());
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeFile(String path, String text) {
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            // Any existing content is replaced, since Files.write by default creates the file or
            // truncates it.
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The file's text, or "" when it can't be read.
     */
    public static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Returning "" lets EnvCollector.readJson turn an unreadable file into a parse failure
            // and return null.
            return "";
        }
    }

    private static String sibling(File file, String suffix) {
        // Keeps the folder and swaps the suffix: "dir/123.dmp" with ".crash" gives
        // "dir/123.crash".
        return new File(file.getParentFile(), getBaseName(file) + suffix).getPath();
    }
}
