/*
 * Keeps a set of inline video players that a web page drives by id. addPlayer creates a player and
 * stores it under a new id in two maps: a weak reference to the view and its LocationInfo. It
 * attaches the view to the parent 100 ms later. handleCommand then routes play, pause, stop and
 * position commands to that id. Each player's listener turns playback callbacks into
 * onVideoPlayerEvent messages sent back through ActivitySDK.nativeToJs. A separate full-screen
 * VideoDialogFragment is shown and closed through currentDialog, and releaseAll empties both maps.
 */
package com.wellevia.activity.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.DisplayManager;
import com.wellevia.activity.models.ContactInfo;
import com.wellevia.activity.models.LocationInfo;
import com.wellevia.activity.player.listener.PlayerListener;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.video.dialog.VideoDialogFragment;
import com.wellevia.activity.video.live.LiveSession;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerManager {

  /**
   * Both maps share the same keys: addPlayer puts an id into each, and releaseAll removes it from
   * each.
   */
  private Map<String, LocationInfo> videoInfos = new HashMap<>();
  /**
   * Players are held weakly, so once a view is collected, get() returns null and every command for
   * its id does nothing.
   */
  private Map<String, WeakReference<WMVodPlayer>> playerRefs = new HashMap<>();

  private VideoDialogFragment currentDialog;

  /**
   * Last id handed out, kept so that each new id is larger than the one before, even within one
   * millisecond.
   */
  private long lastPlayerId;

  private VideoPlayerManager() { }

  /**
   * The instance is built when getInstance first loads Holder, and the same one is returned from
   * then on.
   */
  private static class Holder {
    static VideoPlayerManager INSTANCE = new VideoPlayerManager();
  }

  public static VideoPlayerManager getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * value is the text sent as the event field; there are only five states, so several callbacks
   * share one.
   */
  public enum PlayerEvent {
    PLAY("play"),
    WAITING("waiting"),
    PAUSED("paused"),
    ENDED("ended"),
    ERROR("error");

    String value;
    PlayerEvent(String v) {
      this.value = v;
    }
  }

  /**
   * Maps each player callback to one event for its own id. onResumed reports play and
   * onPausedByUser reports paused, so the page sees them the same as onPlayStarted and onPaused;
   * only onError fills the description.
   */
  public class PlayerEventListener implements PlayerListener {

    String playerId = "";

    public PlayerEventListener(String playerId) {
      this.playerId = playerId;
    }

    @Override public void onPlayStarted() {
      ActivitySDK.getInstance().nativeToJs(buildEventJson(PlayerEvent.PLAY.value, playerId, ""));
    }

    @Override public void onError(String message) {
      ActivitySDK.getInstance().nativeToJs(buildEventJson(PlayerEvent.ERROR.value, playerId, message));
    }

    @Override public void onPaused() {
      ActivitySDK.getInstance().nativeToJs(buildEventJson(PlayerEvent.PAUSED.value, playerId, ""));
    }

    @Override public void onResumed() {
      ActivitySDK.getInstance().nativeToJs(buildEventJson(PlayerEvent.PLAY.value, playerId, ""));
    }

    @Override public void onPausedByUser() {
      ActivitySDK.getInstance().nativeToJs(buildEventJson(PlayerEvent.PAUSED.value, playerId, ""));
    }

    @Override public void onEnded() {
      ActivitySDK.getInstance().nativeToJs(buildEventJson(PlayerEvent.ENDED.value, playerId, ""));
    }

    @Override public void onWaiting() {
      ActivitySDK.getInstance().nativeToJs(buildEventJson(PlayerEvent.WAITING.value, playerId, ""));
    }
  }

  /**
   * Builds {type: onVideoPlayerEvent, data: {playerId, event, description}}. If the JSON cannot be
   * built it returns an empty string, and callers send that as is.
   */
  private String buildEventJson(String event, String playerId, String eventDesc) {
    JSONObject eventJson = new JSONObject();
    try {
      eventJson.put("type", "onVideoPlayerEvent");
      JSONObject data = new JSONObject();
      data.put("playerId", playerId);
      data.put("event", event);
      data.put("description", eventDesc);

      eventJson.put("data", data);

      return eventJson.toString();

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return "";
  }

  /**
   * Adds the view after 100 ms, with size and margins taken from info and converted by
   * DisplayManager.toPixels. The parent check runs both before posting and when the step runs, so
   * a view attached in between is not added a second time, since a view can have only one parent.
   * It goes in as the last child, drawn above the others.
   */
  private void attachViewDelayed(ViewGroup parent, View view, LocationInfo info) {
    final Context context = parent.getContext();
    if (view.getParent() == null) {
      parent.postDelayed(new Runnable() {
        @Override public void run() {
          if (view.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                DisplayManager.getInstance().toPixels(context, info.width),
                DisplayManager.getInstance().toPixels(context, info.height));

            lp.leftMargin = DisplayManager.getInstance().toPixels(context, info.left);
            lp.topMargin = DisplayManager.getInstance().toPixels(context, info.top);

            view.setLayoutParams(lp);
            parent.addView(view, parent.getChildCount());
          }
        }
      }, 100);
    }
  }

  /**
   * 更新视频位置
   */
  private void updateLayout(String playerId, float[] pos) {
    // Does nothing unless LiveSession gives a context, the player is still alive, and both stored
    // info and pos are present.
    Context context = LiveSession.getContext();
    if (context == null) {
      return;
    }

    WeakReference<WMVodPlayer> ref = playerRefs.get(playerId);
    WMVodPlayer player = null;
    if (ref != null) {
      player = ref.get();
    }
    if (player == null) {
      return;
    }

    LocationInfo info = videoInfos.get(playerId);
    if (info != null && pos != null) {

      // The stored LocationInfo is the same object that attachViewDelayed reads when its delayed
      // step runs, so whatever setPosition changes here before then is used for the first attach.
      info.setPosition(pos);

      ViewGroup.LayoutParams current = player.getLayoutParams();
      // Only margin-based params can be moved this way; the FrameLayout params set by
      // attachViewDelayed qualify.
      if (current instanceof ViewGroup.MarginLayoutParams) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) current;
        lp.width = DisplayManager.getInstance().toPixels(context, info.width);
        lp.height = DisplayManager.getInstance().toPixels(context, info.height);

        lp.leftMargin = DisplayManager.getInstance().toPixels(context, info.left);
        lp.topMargin = DisplayManager.getInstance().toPixels(context, info.top);

        player.setLayoutParams(lp);
      }
    }
  }

  /**
   * 创建一个新的播放器
   *
   * @param locationInfo 需要确定播放器尺寸和位置信息
   */
  public String addPlayer(final ViewGroup parent, final LocationInfo locationInfo) {
    // Without a parent no player is made and the empty id is returned; locationInfo must be
    // non-null, since its fields are read below.
    if (parent == null) {
      return "";
    }

    // The id is the creation time in milliseconds as a string, advanced when needed so that each
    // player gets its own. It keys both maps and is the playerId in every event for this player.
    lastPlayerId = Math.max(System.currentTimeMillis(), lastPlayerId + 1);
    // Example: if the clock reads 1000 and the last id was 1000, this one becomes 1001.
    String playerId = String.valueOf(lastPlayerId);
    WMVodPlayer player = new WMVodPlayer(parent.getContext());
    player.setPlayerListener(new PlayerEventListener(playerId));
    playerRefs.put(playerId, new WeakReference<>(player));
    videoInfos.put(playerId, locationInfo);

    // Playback below can start before the view is attached, since attaching waits 100 ms.
    attachViewDelayed(parent, player, locationInfo);

    if (locationInfo.autoPlay) {
      player.startPlay(locationInfo.url);
    }

    return playerId;
  }

  /**
   * 显示视频Dialog，即全屏
   */
  public void showDialog(Activity activity, String url) {
    // Each call makes a new fragment and replaces currentDialog, so closeDialog acts only on the
    // latest one.
    currentDialog = VideoDialogFragment.newInstance(url);
    // Uses the framework fragment manager, matching android.app.DialogFragment; the tag is the
    // simple class name.
    currentDialog.show(activity.getFragmentManager(), VideoPlayerManager.class.getSimpleName());
  }

  /**
   * 处理视频命令
   */
  public void handleCommand(ContactInfo info) {
    if (info == null) {
      return;
    }

    // TextUtils.equals matches null only with null, so a null or unknown command falls through and
    // is ignored.
    if (TextUtils.equals(info.command, "play")) {
      play(info.playerId);
    } else if (TextUtils.equals(info.command, "pause")) {
      pause(info.playerId);
    } else if (TextUtils.equals(info.command, "stop")) {
      stop(info.playerId);
    } else if (TextUtils.equals(info.command, "position")) {
      updateLayout(info.playerId, info.layout);
    }
  }

  /**
   * 播放视频
   */
  public void play(String playerId) {
    // Restarts from the url saved by addPlayer; both the player and its info must still be
    // present.
    WeakReference<WMVodPlayer> ref = playerRefs.get(playerId);
    WMVodPlayer player = null;
    if (ref != null) {
      player = ref.get();
    }

    LocationInfo info = videoInfos.get(playerId);

    if (player != null && info != null) {
      player.startPlay(info.url);
    }
  }

  /**
   * 释放所有播放器
   */
  public void releaseAll() {
    // Removing through the iterator keeps the loop valid while the map shrinks. Each key is also
    // dropped from videoInfos, and currentDialog is left alone.
    Iterator<String> iterator = playerRefs.keySet().iterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      WeakReference<WMVodPlayer> ref = playerRefs.get(key);
      WMVodPlayer player = null;
      if (ref != null) {
        player = ref.get();
      }
      if (player != null) {
        player.release();
      }

      videoInfos.remove(key);
      iterator.remove();
    }
  }

  /**
   * Releases every inline player; called when the dialog hosting them is destroyed.
   */
  public void release() {
    releaseAll();
  }

  /**
   * 停止播放
   */
  public void stop(String playerId) {
    // Calls stopPlay on a live player; ids that are missing or already collected are ignored.
    WeakReference<WMVodPlayer> ref = playerRefs.get(playerId);
    WMVodPlayer player = null;
    if (ref != null) {
      player = ref.get();
    }

    if (player != null) {
      player.stopPlay();
    }
  }

  /**
   * 关闭对话框
   */
  public void closeDialog() {
    // The reference is cleared even when the dialog is not showing, so a second call does nothing.
    if (currentDialog != null && currentDialog.isShowing()) {
      currentDialog.closeDialog();
    }
    currentDialog = null;
  }

  /**
   * 暂停播放
   */
  public void pause(String playerId) {
    WeakReference<WMVodPlayer> ref = playerRefs.get(playerId);
    WMVodPlayer player = null;
    if (ref != null) {
      player = ref.get();
    }

    if (player != null) {
      player.pause(false);
    }
  }
}
