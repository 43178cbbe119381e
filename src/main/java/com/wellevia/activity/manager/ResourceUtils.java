package com.wellevia.activity.manager;

import android.content.Context;

/**
 * Strings of the app's resources looked up by name; the name itself when there is none.
 */
public class ResourceUtils {

    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
