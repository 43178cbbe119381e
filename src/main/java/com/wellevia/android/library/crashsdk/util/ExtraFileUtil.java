package com.wellevia.android.library.crashsdk.util;

import com.wellevia.android.library.crashsdk.sys.Constant;

import org.json.JSONObject;

import java.io.File;
import java.util.Locale;

/**
 * The extra file's state, as reported with a crash: a JSON text {"path", "state", "message"} where
 * state is a Constant.ExtraFileErrorState code.
 */
public final class ExtraFileUtil {

    private ExtraFileUtil() {
    }

    public static String buildState(String path, Constant.ExtraFileErrorState state) {
        return buildState(path, state, "");
    }

    public static String buildState(String path, Constant.ExtraFileErrorState state, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path == null ? "" : path);
            json.put("state", state.getState());
            json.put("message", message == null ? "" : message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String buildStateWithMessage(String path, Constant.ExtraFileErrorState state, String message) {
        return buildState(path, state, message);
    }

    /**
     * Checks the file at path; a usable file keeps the given state.
     */
    public static String checkFileState(String path, Constant.ExtraFileErrorState state) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            return buildState(path, Constant.ExtraFileErrorState.kNoExist);
        } else if (!file.isFile()) {
            return buildState(path, Constant.ExtraFileErrorState.kNotFile);
        } else if (!file.canRead()) {
            return buildState(path, Constant.ExtraFileErrorState.kBadAccess);
        } else if (file.length() > Constant.maxFileBytes) {
            return buildState(path, Constant.ExtraFileErrorState.kBadSize);
        }
        return buildState(path, state);
    }

    /**
     * True when the state says the extra file was copied for the crash (kNormal with a path).
     */
    public static boolean hasExtraFile(String state) {
        JSONObject json = parse(state);
        return json != null && !json.optString("path").isEmpty()
                && json.optInt("state", -1) == Constant.ExtraFileErrorState.kNormal.getState();
    }

    /**
     * The path part of a state.
     */
    public static String parseState(String state) {
        JSONObject json = parse(state);
        return json == null ? "" : json.optString("path");
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    private static JSONObject parse(String state) {
        try {
            return new JSONObject(state);
        } catch (Exception e) {
            return null;
        }
    }
}
