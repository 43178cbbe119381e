/*
 * A process-wide holder for one pending share. setShareInfo stores the image and its listener
 * together and replaces any earlier pair, and the two getters read them back without clearing
 * them. All three methods lock the instance, so each call sees a whole update, but two separate
 * getter calls can fall on either side of a new setShareInfo.
 */
package com.wellevia.activity.core;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;

/**
 * The image the game shares to the social forum, kept until the forum page asks for it.
 */
public class ShareManager {
    private SocialForumShareImgInfo shareInfo;
    private ActivitySDK.IOnOpenShareCommunityWithUrlListener listener;

    /**
     * The nested holder class makes the instance on the first getInstance() call, using class
     * loading rather than explicit locking.
     */
    private static class Holder {
        private static final ShareManager INSTANCE = new ShareManager();
    }

    public static ShareManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void setShareInfo(SocialForumShareImgInfo shareInfo,
                                          ActivitySDK.IOnOpenShareCommunityWithUrlListener listener) {
        this.shareInfo = shareInfo;
        this.listener = listener;
    }

    public synchronized SocialForumShareImgInfo getShareInfo() {
        return shareInfo;
    }

    public synchronized ActivitySDK.IOnOpenShareCommunityWithUrlListener getListener() {
        return listener;
    }
}
