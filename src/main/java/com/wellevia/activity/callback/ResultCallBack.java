package com.wellevia.activity.callback;

import java.util.HashMap;

/**
 * The reply channel of a page action that was handed to the game.
 */
public interface ResultCallBack {
    void onResult(String result);

    void onResultMap(HashMap<String, Object> result);
}
