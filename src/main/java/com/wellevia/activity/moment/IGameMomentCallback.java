package com.wellevia.activity.moment;

/** Callbacks of the moments SDK. */
public interface IGameMomentCallback {

    interface SimpleCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }
}
