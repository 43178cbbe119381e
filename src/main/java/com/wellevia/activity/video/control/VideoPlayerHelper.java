/*
 * Opens one video-on-demand player inside an ActivityDialog for a web page and reports back
 * through a JsCallback and ActivitySDK.nativeToJs. openPlayer creates the player and gives it the
 * dialog's window, a close listener and a VodEventListener, then adds it to the dialog. Only when
 * the dialog accepts it are the weak player reference and id stored; the callback then gets code 0
 * with the id, or -8 otherwise. startPlayback plays the chosen url, pausePlayback and
 * resumePlayback act on the stored player, and detach releases it. The single instance holds state
 * for one player at a time.
 */
package com.wellevia.activity.video.control;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.dialog.ActivityDialog;
import com.wellevia.activity.models.VibrateInfo;
import com.wellevia.activity.player.PlayerManager;
import com.wellevia.activity.player.listener.PlayerListener;
import com.wellevia.activity.player.media.MediaSource;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.VodControlListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.video.live.LivePlayerManager.LiveEvent;
import com.wellevia.jsbridge.JsCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerHelper {
    /**
     * Written only after a successful openPlayer and cleared by detach; pausePlayback and
     * resumePlayback read it.
     */
    private WeakReference<WMVodPlayer> playerRef = null;
    /**
     * Id of the last player the dialog accepted; the close event reads it at the moment of
     * dismissal.
     */
    private String playerId = "";
    private WeakReference<VodControlListener> closeListenerRef = null;

    private VideoPlayerHelper() {
    }

    private static class Holder {
        static VideoPlayerHelper INSTANCE = new VideoPlayerHelper();
    }

    public static VideoPlayerHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Lets the dialog release its player, then clears the weak reference; dialog must be non-null.
     */
    public void detach(ActivityDialog dialog) {
        dialog.releaseVodPlayer();
        if (playerRef != null) {
            playerRef.clear();
        }
    }

    /**
     * A null dialog does nothing, and the callback is never called.
     */
    public void openPlayer(final ActivityDialog dialog, VibrateInfo vibrateInfo, JsCallback callback) {
        if (dialog != null) {
            WMVodPlayer player = PlayerManager.getInstance().createPlayer(dialog.getActivity());
            player.setWindow(dialog.getDialog().getWindow());
            // This local shadows the closeListenerRef field; the field gets a weak reference to it
            // only on success.
            VodControlListener closeListenerRef = new VodControlListener() {
                @Override public void onVisibilityChanged(boolean b) {

                }

                @Override public void onDismiss() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", "onCloseVodPlayerEvent");

                        JSONObject data = new JSONObject();
                        // playerId here is the helper's field, since the local id is declared
                        // further down. The event therefore carries the id stored by the latest
                        // successful openPlayer.
                        data.put("playerId", playerId);

                        json.put("data", data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.d("IVodBtnClickListener close e = " + e.getMessage());
                    }

                    // Detaching stops and removes the player, so the page can open the next one;
                    // later pause and resume calls become no-ops.
                    detach(dialog);

                    ActivitySDK.getInstance().nativeToJs(json.toString());
                }
            };
            player.setVodCloseClickListener(closeListenerRef);

            // The id is the current time in milliseconds as a string. It goes to the event
            // listener now, and into the field only if the dialog accepts the player.
            String playerId = String.valueOf(System.currentTimeMillis());
            player.setPlayerListener(new VodEventListener(playerId));

            RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            // The player fills its parent, pinned to the top left. The result decides whether any
            // state is stored: a refused player leaves the previous player's reference and id in
            // place.
            boolean result = dialog.addVodPlayer(player, vibrateInfo, lp);
            if (result) {
                this.playerRef = new WeakReference<>(player);
                this.closeListenerRef = new WeakReference<>(closeListenerRef);
                this.playerId = playerId;

                JSONObject res = new JSONObject();
                try {
                    res.put("code", 0);
                    res.put("message", "成功");
                    JSONObject data = new JSONObject();
                    data.put("playerId", this.playerId);
                    // result holds the data object as a string, so the page gets JSON text such as
                    // {"playerId":"1000"} inside the reply and must parse it a second time.
                    res.put("result", data.toString());
                } catch (Exception e) {
                    Logger.e("json catch :" + e.getMessage());
                }
                // A null callback skips only the reply; the player and id are already stored.
                if (callback == null) {
                    return;
                }
                callback.onResult(res.toString());
            } else {
                JSONObject res = new JSONObject();
                try {
                    // Failure sends code -8 and no result field.
                    res.put("code", -8);
                    res.put("message", "失败");
                } catch (Exception e) {
                    Logger.e("json catch :" + e.getMessage());
                }
                if (callback == null) {
                    return;
                }
                callback.onResult(res.toString());
            }
        }
    }


    /**
     * Maps callbacks to events the same way as the inline players, but the event names come from
     * LiveEvent and the message type is onVodPlayerEvent.
     */
    public class VodEventListener implements PlayerListener {

        String playerId = "";

        public VodEventListener(String playerId) {
            this.playerId = playerId;
        }


        /**
         * Builds {type: onVodPlayerEvent, data: {playerId, code, event, message}}. code is 0 for
         * every event, errors included, and a JSON failure yields an empty string that is still
         * sent.
         */
        private String buildEventJson(String event, String playerId, String message) {
            JSONObject eventJson = new JSONObject();
            try {
                eventJson.put("type", "onVodPlayerEvent");
                JSONObject bodyJson = new JSONObject();
                bodyJson.put("playerId", playerId);
                bodyJson.put("code", 0);
                bodyJson.put("event", event);
                bodyJson.put("message", message);

                eventJson.put("data", bodyJson);

                return eventJson.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override public void onPlayStarted() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LiveEvent.PLAY.value, playerId, ""));
        }

        @Override public void onError(String message) {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LiveEvent.ERROR.value, playerId, message));
        }

        @Override public void onPaused() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LiveEvent.PAUSED.value, playerId, ""));
        }

        @Override public void onResumed() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LiveEvent.PLAY.value, playerId, ""));
        }

        @Override public void onPausedByUser() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LiveEvent.PAUSED.value, playerId, ""));
        }

        @Override public void onEnded() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LiveEvent.ENDED.value, playerId, ""));
        }

        @Override public void onWaiting() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LiveEvent.WAITING.value, playerId, ""));
        }
    }

    /**
     * Builds one MediaSource per url at speed 1, pairing resolutions by position; urls past the
     * end of resolutions get none. info.index picks the starting url and resolution, and each
     * falls back to 0 when out of its own range. Example: 3 urls, 2 resolutions, index 2 starts
     * url 2 with resolution 0. urls must be non-null and non-empty, since it is indexed below;
     * without resolutions the video plays with none.
     */
    public void startPlayback(WMVodPlayer mPlayer, VibrateInfo info) {
        int index = 0;
        int contentIndex = 0;
        List<MediaSource> mediaSources = new ArrayList<>();
        for (int i = 0; i < info.urls.size(); i++) {
            MediaSource.MediaSourceBuilder mediaSourceBuilder = new MediaSource.MediaSourceBuilder(1);
            mediaSourceBuilder.setUrl(info.urls.get(i));
            if (info.resolutions != null && i < info.resolutions.size()) {
                mediaSourceBuilder.setResolution(info.resolutions.get(i));
            }
            mediaSourceBuilder.setSpeed(1f);
            mediaSources.add(mediaSourceBuilder.build());
        }

        if (info.index >= 0 && info.index < info.urls.size()) {
            index = info.index;
        }

        if (info.resolutions != null && info.index >= 0 && info.index < info.resolutions.size()) {
            contentIndex = info.index;
        }

        // resolution is null when the list is missing or empty; otherwise contentIndex is already
        // in range, having fallen back to 0.
        String resolution = info.resolutions == null || info.resolutions.isEmpty() ? null : info.resolutions.get(contentIndex);
        Logger.d("startPlay info.urls.get(index) = " + info.urls.get(index) + ", resolution = " + resolution);
        Logger.d("startPlay index = " + index + ", contentIndex = " + contentIndex + ", info.title = " + info.title);
        // The full mediaSources list goes along with the starting url, title and resolution.
        PlayerManager.getInstance().playVideo(mPlayer, info.urls.get(index), info.title, resolution, mediaSources);
    }

    public void pausePlayback() {
        // Pauses only while playing, so a paused or finished player is left as it is.
        if (playerRef != null && playerRef.get() != null && playerRef.get().isPlaying()) {
            playerRef.get().pause(false);
        }

    }

    public void resumePlayback() {
        // Resumes whenever the player is still held, whatever state it is in.
        if (playerRef != null && playerRef.get() != null) {
            playerRef.get().resume(false);
        }
    }
}
