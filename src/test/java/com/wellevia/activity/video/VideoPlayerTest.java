/*
 * Drives video playback from a test page: bridge messages open a VOD player or inline players,
 * commands pause and move them, and a full-screen dialog plays a URL. Results come back as scripts
 * evaluated on the page, which awaitScript matches by text, while the players themselves are found
 * by walking the view tree. setUp registers the media URL with ShadowMediaPlayer so preparation
 * succeeds, and tearDown closes the SDK so players from one test are gone before the next.
 */
package com.wellevia.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.engine.EngineTesting;
import com.wellevia.activity.player.widget.WMVodPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Videos in a page: the VOD player, inline players driven by commands, and the full-screen video dialog. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	private Activity activity;
	private WebView page;

	@Before
	public void setUp() throws Exception {
		activity = EngineTesting.init();
		// MediaInfo(60_000, 0) gives a 60 s clip that prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(EngineTesting.MEDIA_URL), new ShadowMediaPlayer.MediaInfo(60_000, 0));
		page = EngineTesting.openPage("video");
		assertNotNull(page);
	}

	@After
	public void tearDown() {
		ActivitySDK.getInstance().close();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Depth-first and pre-order, returning the first match; with text null any view of the type
	 * matches, and with text given the type must be a TextView, because the root is cast to one.
	 */
	private static <T extends View> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void vodPlayerPlaysWithTheDialogsLifecycleAndItsCloseButtonRemovesItAndTellsThePage() throws Exception {
		EngineTesting.pageSends(page, "{\"funcname\":\"vibrate\",\"callbackId\":\"v1\",\"params\":{\"items\":[1],\"urls\":[\""
				+ EngineTesting.MEDIA_URL + "\"],\"title\":\"Trailer\"}}");
		String reply = EngineTesting.awaitScript(page, "onVodPlayerEvent");
		assertTrue(reply, reply.contains("play"));
		WMVodPlayer player = find(page.getRootView(), WMVodPlayer.class, null);
		assertTrue(player.isPlaying());
		// Pausing the game must pause the player and send the page a "paused" event; resuming must
		// start it again.
		EngineTesting.game.pause();
		assertTrue(EngineTesting.awaitScript(page, "paused").contains("onVodPlayerEvent"));
		assertFalse(player.isPlaying());
		EngineTesting.game.resume();
		ShadowLooper.idleMainLooper();
		assertTrue(player.isPlaying());
		// The close button must both detach the player and send the page a close event with the
		// player id.
		find(player, TextView.class, "Close").performClick();
		assertTrue(EngineTesting.awaitScript(page, "onCloseVodPlayerEvent").contains("playerId"));
		assertNull(player.getParent());
		assertFalse(player.isPlaying());
		// A second open after a close must work, so the close leaves no player state behind.
		EngineTesting.pageSends(page, "{\"funcname\":\"vibrate\",\"callbackId\":\"v2\",\"params\":{\"items\":[1],\"urls\":[\""
				+ EngineTesting.MEDIA_URL + "\"],\"title\":\"Next\"}}");
		EngineTesting.awaitScript(page, "onVodPlayerEvent");
		assertTrue("the next video opens", find(page.getRootView(), WMVodPlayer.class, null).isPlaying());
	}

	@Test
	public void aVodPlayerClosedWhileItBuffersNeverStarts() throws Exception {
		String buffering = EngineTesting.MEDIA_URL + "?buffering";
		// A 3000 ms preparation delay keeps this player buffering long enough to close it
		// mid-preparation.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(buffering), new ShadowMediaPlayer.MediaInfo(60_000, 3_000));
		EngineTesting.pageSends(page, "{\"funcname\":\"vibrate\",\"callbackId\":\"v1\",\"params\":{\"items\":[1],\"urls\":[\""
				+ buffering + "\"],\"title\":\"Slow\"}}");
		EngineTesting.await(() -> find(page.getRootView(), WMVodPlayer.class, null) != null);
		// Half a second in, preparation is still running when Close is clicked.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		WMVodPlayer player = find(page.getRootView(), WMVodPlayer.class, null);
		find(player, TextView.class, "Close").performClick();
		EngineTesting.awaitScript(page, "onCloseVodPlayerEvent");
		// Idling past the 3 s preparation would let a play event fire if the closed player still
		// started; the last script must still be the close event.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue("no play event after the close", shadowOf(page).getLastEvaluatedJavascript().contains("onCloseVodPlayerEvent"));
		assertFalse(player.isPlaying());
		EngineTesting.pageSends(page, "{\"funcname\":\"vibrate\",\"callbackId\":\"v2\",\"params\":{\"items\":[1],\"urls\":[\""
				+ EngineTesting.MEDIA_URL + "\"],\"title\":\"Next\"}}");
		assertTrue(EngineTesting.awaitScript(page, "onVodPlayerEvent").contains("play"));
		assertTrue("the next video opens", find(page.getRootView(), WMVodPlayer.class, null).isPlaying());
	}

	@Test
	public void inlinePlayersFollowThePagesCommands() throws Exception {
		EngineTesting.pageSends(page, "{\"funcname\":\"requestLocation\",\"callbackId\":\"l1\",\"params\":{\"url\":\""
				+ EngineTesting.MEDIA_URL + "\",\"autoPlay\":true,\"left\":10,\"top\":20,\"width\":160,\"height\":90}}");
		String added = EngineTesting.awaitScript(page, "onVideoPlayerEvent");
		assertTrue(added, added.contains("play"));
		// The reply escapes its quotes, so 13 skips the id's own key: the 8 letters of playerId,
		// then the escaped quote (2), the colon (1) and the opening escaped quote (2), leaving the
		// value up to the next escaped quote.
		String playerId = added.substring(added.indexOf("playerId") + 13, added.indexOf("\\\"", added.indexOf("playerId") + 13));
		// The player is attached about 100 ms after the reply, so it is absent here and present
		// after 150 ms of looper time.
		assertNull("attached 100 ms later", find(page.getRootView(), WMVodPlayer.class, null));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		WMVodPlayer player = find(page.getRootView(), WMVodPlayer.class, null);
		assertTrue(player.isPlaying());

		EngineTesting.pageSends(page, "{\"funcname\":\"pickContact\",\"callbackId\":\"c1\",\"params\":{\"command\":\"pause\",\"playerId\":\"" + playerId + "\"}}");
		assertTrue(EngineTesting.awaitScript(page, "onVideoPlayerEvent").contains("paused"));
		assertFalse(player.isPlaying());
		int width = player.getLayoutParams().width;
		EngineTesting.pageSends(page, "{\"funcname\":\"pickContact\",\"callbackId\":\"c2\",\"params\":{\"command\":\"position\",\"playerId\":\""
				+ playerId + "\",\"layout\":[0,0,320,180]}}");
		// The new layout is 320 wide against the first 160, so the layout width must double.
		assertEquals(width * 2, player.getLayoutParams().width);

		// Releasing the manager must detach its inline players.
		VideoPlayerManager.getInstance().release();
		assertNull(player.getParent());
	}

	@Test
	public void fullScreenVideoDialogPlaysAndCloses() {
		EngineTesting.pageSends(page, "{\"funcname\":\"playVideo\",\"callbackId\":\"p1\",\"params\":{\"url\":\""
				+ EngineTesting.MEDIA_URL + "\"}}");
		ShadowLooper.idleMainLooper();
		// The full-screen player lives in a dialog fragment tagged "VideoPlayerManager", so it is
		// searched under that fragment's view.
		WMVodPlayer player = find(activity.getFragmentManager().findFragmentByTag("VideoPlayerManager").getView(), WMVodPlayer.class, null);
		assertTrue(player.isPlaying());
		VideoPlayerManager.getInstance().closeDialog();
		ShadowLooper.idleMainLooper();
		assertFalse(player.isPlaying());
		assertNull(activity.getFragmentManager().findFragmentByTag("VideoPlayerManager"));
	}
}
