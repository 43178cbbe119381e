/*
 * Stand-in for the maker's OneFunction SDK (outside code): the user-terms dialog the launcher shows.
 */
package com.brimemex.onefunction.open.sub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.brimemex.onefunction.open.bean.UserTermConfig;

public class ExtensionAPI {
	public static final String TERM_TITLE = "User Agreement and Privacy Policy";
	public static final String TERM_MESSAGE = "Please read the User Agreement and the Privacy Policy. "
			+ "Tap Agree to accept them and enter the game.";
	public static final String AGREE = "Agree";
	public static final String DISAGREE = "Disagree";

	/** Shows the terms; agree runs the agree callback (or opens the game activity), disagree the disagree callback. */
	public void openUserTerm(final Activity activity, final UserTermConfig config) {
		new AlertDialog.Builder(activity)
				.setTitle(TERM_TITLE)
				.setMessage(TERM_MESSAGE)
				.setCancelable(false)
				.setPositiveButton(AGREE, (dialog, which) -> {
					if (config.getAgreeUserTermCallback() != null) {
						config.getAgreeUserTermCallback().agree();
					} else if (config.getGameActivityClass() != null) {
						activity.startActivity(new Intent(activity, config.getGameActivityClass()));
						activity.finish();
					}
				})
				.setNegativeButton(DISAGREE, (dialog, which) -> {
					if (config.getDisAgreeUserTermCallback() != null) {
						config.getDisAgreeUserTermCallback().disagree();
					}
				})
				.show();
	}
}
