package com.wellevia.android.library.debugsdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Small text-file helpers for the SDK's cache files. */
public final class FileUtil {
    private FileUtil() {
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** The file's text, or "" when it is missing or unreadable. */
    public static String readFile(String path) {
        try {
            File file = new File(path);
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Replaces the file's text, making its folder first. */
    public static void writeFile(String path, String content) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
