/*
 * Drives the live-show agent through its open, hide, show, audio, rotate and close calls and reads
 * the shared player back from LiveSession after each step, then checks the float bar's buttons and
 * the touch layer with synthetic drags. Calls on the player are posted to the main looper, so
 * every check first idles the looper, which player() does before it reads the session. The agent
 * is a singleton, so each test must close its show or leave LiveSession to the next test's setUp.
 * Registering the media URL with ShadowMediaPlayer in setUp lets the players prepare and play
 * without a real stream.
 */
package com.wellevia.activity.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellevia.activity.player.widget.ResourceHelper;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.VodGestureListener;
import com.wellevia.activity.player.widget.vod.VodShowView;
import com.wellevia.activity.video.live.LiveSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The live show as Unity drives LiveAgent, and the player's float bar and gesture layer. */
@RunWith(RobolectricTestRunner.class)
public class LiveAgentTest {
	/**
	 * The agent is a process-wide singleton, so state such as the current player carries over
	 * between calls and is only reset by closing the show.
	 */
	private final LiveAgent live = LiveAgent.getInstance();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = EngineTesting.init();
		// MediaInfo(60_000, 0) gives the URL a 60 s duration and no preparation delay, so a player
		// starts as soon as the looper runs.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(EngineTesting.MEDIA_URL), new ShadowMediaPlayer.MediaInfo(60_000, 0));
	}

	/**
	 * The agent posts the player's creation and state changes, so the looper is idled before the
	 * session is read; without this the session could still be null.
	 */
	private WMVodPlayer player() {
		ShadowLooper.idleMainLooper();
		return LiveSession.getPlayer();
	}

	private View view(WMVodPlayer player, String name) {
		return player.findViewById(ResourceHelper.getId(activity, name));
	}

	@Test
	public void landscapeShowOverTheGameInEachState() throws Exception {
		// An empty URL is refused with -1, and no player is made; the next call with a real URL
		// returns 0.
		assertEquals(-1, live.openLiveShowView("{}", "", 50));
		assertEquals(0, live.openLiveShowView("{}", EngineTesting.MEDIA_URL, 50));
		WMVodPlayer player = player();
		assertSame(activity.findViewById(android.R.id.content), player.getParent());
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The last argument is a percent of the screen width: with a 1080 px screen and 50, the
		// show is 540 px wide.
		assertEquals(metrics.widthPixels / 2, player.getLayoutParams().width);
		assertTrue(player.isPlaying());

		live.hiddenLiveShowView("{}");
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, player.getVisibility());
		assertFalse(player.isPlaying());
		live.showLiveShowView("{}");
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, player.getVisibility());
		assertTrue(player.isPlaying());
		// Hiding while keeping audio must leave the player running (only GONE), unlike the plain
		// hide above, which also stops playback.
		live.hideLiveShowViewAndKeepAudio("{}");
		live.setLiveShowMute("{}", true);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, player.getVisibility());
		assertTrue(player.isPlaying() && player.isMute());
		live.resumeLiveShowAudio("{}");
		ShadowLooper.idleMainLooper();
		assertFalse(player.isMute());

		// The orientation request is delayed, so the looper is advanced 600 ms before checking; 0
		// is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
		live.setScreenOrientation("{}", 0);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(0, activity.getRequestedOrientation());
		// the game's activity rotates itself: the content takes the new size and the show follows it
		int portraitWidth = activity.getResources().getDisplayMetrics().widthPixels;
		RuntimeEnvironment.setQualifiers("+land");
		View content = activity.findViewById(android.R.id.content);
		// Re-laying the content with width and height swapped stands for the rotation finishing;
		// the show must re-read the new width and keep its 50 percent share.
		content.layout(0, 0, content.getHeight(), content.getWidth());
		int landscapeWidth = activity.getResources().getDisplayMetrics().widthPixels;
		assertTrue(landscapeWidth > portraitWidth);
		assertEquals(landscapeWidth / 2, player.getLayoutParams().width);

		live.closeLiveShowView("{}");
		// After closing, the session's player is gone and the old view has been taken out of the
		// content frame.
		assertNull(player());
		assertNull(player.getParent());
	}

	@Test
	public void portraitShowAndTheFloatBar() throws Exception {
		assertEquals(0, live.openPortraitLiveShowView("{}", EngineTesting.MEDIA_URL));
		WMVodPlayer portrait = player();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) portrait.getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
		// The portrait show fills the width and takes 80 percent of the height at the bottom: a
		// 1920 px screen gives 1536 px.
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels * 80 / 100, params.height);
		assertEquals(Gravity.BOTTOM, params.gravity);
		assertFalse(view(portrait, "wp_iv_float_window_restore").isShown());

		// Opening a landscape show while the portrait one is up replaces it: the old player is
		// detached rather than kept beside the new one.
		live.openLiveShowView("{}", EngineTesting.MEDIA_URL, 60);
		WMVodPlayer player = player();
		assertNull(portrait.getParent());
		ImageView play = (ImageView) view(player, "wp_iv_float_play");
		// The play button toggles: clicked while playing it pauses and shows the start icon; after
		// pause(true) a click resumes and shows the pause icon.
		play.performClick();
		assertEquals(ResourceHelper.getDrawableId(activity, "wp_act_play_start"), shadowOf(play.getDrawable()).getCreatedFromResId());
		player.pause(true);
		play.performClick();
		assertEquals(ResourceHelper.getDrawableId(activity, "wp_act_play_pause"), shadowOf(play.getDrawable()).getCreatedFromResId());

		// The restore button switches between full width and the requested 60 percent, e.g. 1080
		// px back to 648 px.
		view(player, "wp_iv_float_window_restore").performClick();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().width);
		view(player, "wp_iv_float_window_restore").performClick();
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 60 / 100, player.getLayoutParams().width);
		view(player, "wp_iv_close").performClick();
		assertNull(LiveSession.getPlayer());
	}

	@Test
	public void gestureLayerDragsBrightnessOnTheLeftAndVolumeOnTheRight() {
		List<String> events = new ArrayList<>();
		VodShowView layer = new VodShowView(activity);
		layer.setIVodClickListener(EngineTesting.recorder(VodGestureListener.class, events));
		layer.layout(0, 0, 400, 300);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Volume starts at 1 so a rise can be seen after the upward drag on the right half.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);

		drag(layer, 300, 250, 50);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 1);
		assertTrue(events.toString(), events.get(events.size() - 1).startsWith("onVolumeChanged"));
		// A downward drag on the left half must lower the window brightness below 0.5 and report a
		// brightness change as the last event.
		drag(layer, 100, 50, 250);
		assertTrue(events.get(events.size() - 1).startsWith("onBrightnessChanged"));
		assertTrue(activity.getWindow().getAttributes().screenBrightness < 0.5f);
	}

	/**
	 * Sends DOWN, five MOVE events 10 ms apart each a fifth of the way, then UP at 60 ms; from 250
	 * to 50 the moves land at y = 210, 170, 130, 90, 50.
	 */
	private static void drag(View view, float x, float fromY, float toY) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int step = 1; step <= 5; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * step / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, toY, 0));
	}
}
