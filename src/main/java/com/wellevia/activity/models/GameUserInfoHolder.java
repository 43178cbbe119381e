package com.wellevia.activity.models;

import android.content.Context;

/**
 * Holds the player's info set by the game; a blank one until the game sets it.
 */
public class GameUserInfoHolder {
    private GameUserInfo gameUserInfo;

    private static class Holder {
        private static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();
    }

    public static GameUserInfoHolder getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void saveGameUserInfo(Context context, GameUserInfo info) {
        gameUserInfo = info;
    }

    public synchronized GameUserInfo getGameUserInfoBean(Context context) {
        return gameUserInfo == null ? new GameUserInfo() : gameUserInfo;
    }
}
