package com.wellevia.activity.open.callback;

/** Results of the moments calls that the game makes. */
public interface IMomentCallback {

    /** The signed-in user's moments profile as JSON. */
    interface OnGetMomentUserInfoCallback {
        void onSuccess(String userInfo);

        void onFail(int code, String msg);
    }

    /** The published moment's id. */
    interface OnPublishMomentCallback {
        void onSuccess(String momentId);

        void onFail(int code, String msg);
    }
}
