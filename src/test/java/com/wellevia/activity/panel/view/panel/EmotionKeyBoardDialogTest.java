/*
 * Opens the emoji keyboard dialog on the test activity with two emotions and records its panel
 * listener calls as strings. Clicking emotions appends them to the input in click order, the send
 * button reports the input's text, and the close button removes the dialog fragment once the
 * looper runs.
 */
package com.wellevia.activity.panel.view.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.wellevia.activity.engine.EngineTesting;
import com.wellevia.activity.panel.view.panel.emotion.EmotionItem;
import com.wellevia.activity.player.widget.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The emoji keyboard dialog with its panel's events. */
@RunWith(RobolectricTestRunner.class)
public class EmotionKeyBoardDialogTest {

	@Test
	public void emotionsGoIntoTheInputAndSendCloseReportToTheListener() throws Exception {
		Activity activity = EngineTesting.init();
		List<String> events = new ArrayList<>();
		// Two emotions give exactly two child views, in list order.
		EmotionKeyBoardDialog dialog = EmotionKeyBoardDialog.newInstance2(Arrays.asList(new EmotionItem("😀", null), new EmotionItem("👍", null)));
		dialog.setPanelListener(EngineTesting.recorder(EmotionPanel.PanelListener.class, events));
		dialog.show(activity.getFragmentManager(), "emotion");
		ShadowLooper.idleMainLooper();
		assertTrue(dialog.getDialog().isShowing());
		// The dialog window is placed from the top-left corner, not centred.
		assertEquals(Gravity.START | Gravity.TOP, dialog.getDialog().getWindow().getAttributes().gravity);

		View root = dialog.getView();
		ViewGroup emotions = root.findViewById(ResourceHelper.getId(activity, "wp_panel_emotions"));
		assertEquals(2, emotions.getChildCount());
		// Clicking the second then the first emotion must give the input "👍😀", so each click
		// appends rather than inserts at the start.
		emotions.getChildAt(1).performClick();
		emotions.getChildAt(0).performClick();
		assertEquals("👍😀", ((EditText) root.findViewById(ResourceHelper.getId(activity, "wp_panel_input"))).getText().toString());
		assertTrue(events.get(0).startsWith("onEmotionClick"));
		root.findViewById(ResourceHelper.getId(activity, "wp_panel_send")).performClick();
		// Two emotion clicks come first in the event list, so the send event is the third, at
		// index 2.
		assertEquals("onSend [👍😀]", events.get(2));

		root.findViewById(ResourceHelper.getId(activity, "wp_panel_close")).performClick();
		// Dismissal is posted, so the looper is idled before checking that the fragment is gone.
		ShadowLooper.idleMainLooper();
		assertNull(activity.getFragmentManager().findFragmentByTag("emotion"));
	}
}
