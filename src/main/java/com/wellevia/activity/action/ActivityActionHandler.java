/*
 * Handles a dialog page's actions using the ActivityDialog given at construction, reading its
 * activity, browser or config on each call. The album picker runs through playAudio, and the video
 * players run through vibrate, playVideo, requestLocation and pickContact. handleInfo switches on
 * the action string: it acts on close, the browser listener's callbacks, the share image and media
 * edits, and forwards any other action to the game's listener from the dialog config. Answers go
 * out through BaseActionHandler.reply, with its codes or with -501 for share image failures.
 */
package com.wellevia.activity.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.core.ShareManager;
import com.wellevia.activity.dialog.ActivityDialog;
import com.wellevia.activity.models.AudioInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.MediaEditInfo;
import com.wellevia.activity.models.ContactInfo;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.LocationInfo;
import com.wellevia.activity.models.PageInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.ToastInfo;
import com.wellevia.activity.models.VibrateInfo;
import com.wellevia.activity.open.sub.AlbumApi;
import com.wellevia.activity.utils.AlbumHelper;
import com.wellevia.activity.utils.FileHelper;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.video.VideoPlayerManager;
import com.wellevia.activity.video.control.VideoPlayerHelper;
import com.wellevia.activity.widget.Brower;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONObject;

/**
 * The actions of a page shown in an ActivityDialog: what the SDK does itself (toast, image
 * preview, players, album edits, closing, the share image); the rest goes to the game.
 */
public class ActivityActionHandler extends BaseActionHandler {
    /**
     * These action strings are matched in handleInfo; any other action value falls through and is
     * forwarded to the game.
     */
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_OPEN_OUTER = "openOuter";
    public static final String ACTION_SET_BACKGROUND_COLOR = "setBackgroundColor";
    public static final String ACTION_GET_SHARE_IMAGE = "getShareImage";
    public static final String ACTION_CROP = "crop";
    public static final String ACTION_VIDEO_EDIT = "videoEdit";
    public static final String ACTION_COVER = "cover";

    /**
     * Compared with AudioInfo.actionType in playAudio, so pages must send these exact numbers.
     */
    public static final int ALBUM_VIDEO = 2;
    public static final int ALBUM_AVATAR = 3;
    public static final int ALBUM_MEDIA = 4;

    private final ActivityDialog dialog;
    /**
     * Counts picker requests for this handler only. The first id is "album1" and the next
     * "album2", so ids are unique within one handler, not across dialogs.
     */
    private int lastAlbumRequest;

    public ActivityActionHandler(ActivityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void showToast(ToastInfo toastInfo, JsCallback jsCallback) {
        // Replies success right after asking the dialog to show the toast; the reply does not
        // confirm that it appeared.
        dialog.showToast(toastInfo.message);
        reply(jsCallback, CODE_SUCCESS, "成功", null);
    }

    @Override
    public void openMedia(ImagePreviewInfo previewInfo, JsCallback jsCallback) {
        // The short-circuit keeps setPreViewList from running when there is no browser. Either a
        // missing browser or a false from setPreViewList produces CODE_FAIL with the same message.
        boolean shown = dialog.getBrowser() != null && dialog.setPreViewList(previewInfo);
        reply(jsCallback, shown ? CODE_SUCCESS : CODE_FAIL, shown ? "成功" : "preview is already shown", null);
    }

    /**
     * The album picker: actionType 2 video, 3 avatar, 4 images and videos, else images. The page
     * gets the request id at once; the picks come as native messages tagged with it.
     */
    @Override
    public void playAudio(AudioInfo audioInfo, JsCallback jsCallback) {
        Activity activity = dialog.getActivity();
        // Checked before the id is taken, so a missing activity or a failed album init never
        // advances the counter.
        if (activity == null || !AlbumApi.getInstance().init(activity)) {
            reply(jsCallback, CODE_FAIL, "album is not available", null);
            return;
        }
        String requestId = "album" + (++lastAlbumRequest);
        SelectedAction action = AlbumManager.doSelect();
        if (audioInfo.actionType == ALBUM_VIDEO) {
            AlbumHelper.selectVideo(activity, action, audioInfo, jsCallback, requestId);
        } else if (audioInfo.actionType == ALBUM_AVATAR) {
            AlbumHelper.selectAvatar(activity, action, audioInfo, jsCallback, requestId);
        } else if (audioInfo.actionType == ALBUM_MEDIA) {
            AlbumHelper.selectMedia(activity, action, audioInfo, jsCallback, requestId);
        } else {
            AlbumHelper.selectImage(activity, action, audioInfo, jsCallback, requestId);
        }
        JSONObject result = new JSONObject();
        try {
            result.put("requestId", requestId);
        } catch (Exception e) {
            Logger.e("playAudio " + e.getMessage());
        }
        // The reply goes out before action.start, so the page already holds the request id when
        // results tagged with it arrive.
        reply(jsCallback, CODE_SUCCESS, "成功", result);
        action.start(activity);
    }

    @Override
    public void vibrate(VibrateInfo vibrateInfo, JsCallback jsCallback) {
        // Passes the callback on to VideoPlayerHelper, so any answer comes from there; this method
        // sends none.
        VideoPlayerHelper.getInstance().openPlayer(dialog, vibrateInfo, jsCallback);
    }

    @Override
    public void playVideo(PlayerInfo playerInfo, JsCallback jsCallback, View webView) {
        VideoPlayerManager.getInstance().showDialog(dialog.getActivity(), playerInfo.url);
        reply(jsCallback, CODE_SUCCESS, "成功", null);
    }

    @Override
    public void requestLocation(LocationInfo locationInfo, JsCallback callback) {
        // Returns an id that the page receives as result.playerId. If the id is null, the result
        // stays empty, because JSONObject.put drops null values.
        String playerId = VideoPlayerManager.getInstance().addPlayer(dialog.getBrowser(), locationInfo);
        JSONObject result = new JSONObject();
        try {
            result.put("playerId", playerId);
        } catch (Exception e) {
            Logger.e("requestLocation " + e.getMessage());
        }
        reply(callback, CODE_SUCCESS, "成功", result);
    }

    @Override
    public void pickContact(ContactInfo contactInfo, JsCallback jsCallback) {
        VideoPlayerManager.getInstance().handleCommand(contactInfo);
        reply(jsCallback, CODE_SUCCESS, "成功", null);
    }

    @Override
    public void openPage(Context context, BaseInfo baseInfo, JsCallback jsCallback) {
        // Only a PageInfo carries a url; any other BaseInfo counts as an empty url and fails. A
        // missing activity fails with the same message.
        String url = baseInfo instanceof PageInfo ? ((PageInfo) baseInfo).url : null;
        if (TextUtils.isEmpty(url) || dialog.getActivity() == null) {
            reply(jsCallback, CODE_FAIL, "url is empty", null);
            return;
        }
        // Goes through the public facade, so the page opens exactly as if the game had called
        // showWebViewWithUrl.
        ActivitySDK.getInstance().showWebViewWithUrl(dialog.getActivity(), url);
        reply(jsCallback, CODE_SUCCESS, "成功", null);
    }

    @Override
    public void handleInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        Activity activity = dialog.getActivity();
        Brower browser = dialog.getBrowser();
        // The listener is null when either the browser or its listener is missing, and the two
        // actions that need it then do nothing.
        Brower.OnBrowerListener browerListener = browser == null ? null : browser.getOnBrowerListener();
        // Parsed once for every action, even those that ignore it.
        JSONObject params = params(baseInfo);
        // String.valueOf turns a null action into the text "null", so the switch does not throw
        // and the request is forwarded to the game.
        switch (String.valueOf(baseInfo.action)) {
            // close, openOuter and setBackgroundColor never call the callback, so the page gets no
            // answer for them.
            case ACTION_CLOSE:
                dialog.close();
                break;
            case ACTION_OPEN_OUTER:
                if (browerListener != null) {
                    // A missing url yields the empty string from optString, which is passed on as
                    // is.
                    browerListener.onOpenOuter(params.optString("url"));
                }
                break;
            case ACTION_SET_BACKGROUND_COLOR:
                if (browerListener != null) {
                    browerListener.onSetBackgroundColor(params.optString("color"));
                }
                break;
            case ACTION_GET_SHARE_IMAGE:
                replyShareImage(jsCallback);
                break;
            case ACTION_CROP:
                // The cast requires crop, videoEdit and cover requests to be parsed as
                // MediaEditInfo; any other subtype throws ClassCastException here.
                AlbumHelper.doCrop(activity, (MediaEditInfo) baseInfo, jsCallback);
                break;
            case ACTION_VIDEO_EDIT:
                AlbumHelper.doVideoEdit(activity, (MediaEditInfo) baseInfo, jsCallback);
                break;
            case ACTION_COVER:
                AlbumHelper.doCover(activity, (MediaEditInfo) baseInfo, jsCallback);
                break;
            default:
                // With no dialog config, or a config without a listener, forward replies CODE_FAIL
                // naming the action.
                forward(baseInfo, jsCallback, dialog.getConfig() == null ? null : dialog.getConfig().mOnJsActionListener);
        }
    }

    /**
     * The forum page asks for the image the game shares: its bytes as base64; a missing image
     * is reported to the page and to the game's share listener.
     */
    private void replyShareImage(final JsCallback jsCallback) {
        SocialForumShareImgInfo info = ShareManager.getInstance().getShareInfo();
        final ActivitySDK.IOnOpenShareCommunityWithUrlListener listener = ShareManager.getInstance().getListener();
        // With no share info, the page hears of it through the callback and the game through its
        // listener, if one is set.
        if (info == null) {
            reply(jsCallback, -501, "no share image", null);
            if (listener != null) {
                listener.onFail(-501, "no share image");
            }
            return;
        }
        // In-memory bytes take priority over the file path. NO_WRAP keeps the base64 text free of
        // line breaks.
        if (info.getFileBytes() != null && info.getFileBytes().length > 0) {
            replyBase64(jsCallback, Base64.encodeToString(info.getFileBytes(), Base64.NO_WRAP));
            return;
        }
        // Reached only when the bytes are null or empty; the answer is then sent from FileHelper's
        // callback.
        FileHelper.toBase64(info.getFilePath(), new FileHelper.Base64Callback() {
            @Override
            public void onSuccess(final String base64) {
                // An empty result still goes to the page, as -501 from replyBase64; the game is
                // told only if it registered a listener.
                if (TextUtils.isEmpty(base64) && listener != null) {
                    listener.onFail(-501, "share image can't be read");
                }
                replyBase64(jsCallback, base64);
            }
        });
    }

    private static void replyBase64(JsCallback jsCallback, String base64) {
        JSONObject result = new JSONObject();
        try {
            result.put("base64", base64);
        } catch (Exception e) {
            Logger.e("replyBase64 " + e.getMessage());
        }
        // An empty or null base64 gives -501, so a success always carries a non-empty string. On
        // failure the result object is still sent: with an empty string it keeps the key, and with
        // null it has no base64 key, because put drops null values.
        reply(jsCallback, TextUtils.isEmpty(base64) ? -501 : CODE_SUCCESS, TextUtils.isEmpty(base64) ? "share image can't be read" : "成功", result);
    }

    private static JSONObject params(BaseInfo info) {
        try {
            // Without a params object, as in {"action":"openOuter"}, or when parsing fails, an
            // empty object comes back, so optString returns "" instead of throwing.
            JSONObject params = new JSONObject(info.json).optJSONObject("params");
            return params == null ? new JSONObject() : params;
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
