/*
 * A frameless, translucent dialog fragment whose whole content is one Brower made in onCreateView,
 * which subclasses reach through the protected browser field once the view exists. onCreateDialog
 * drops the title bar and turns a back-key release into a call to onBackKeyPressed, which
 * subclasses override. setWindowPosition and setWindowSize convert their values through
 * DisplayManager and need the dialog's window, so they do nothing until the dialog exists.
 * applyOrientation turns the host activity and is gated by orientationAllowed unless it is forced.
 */
package com.wellevia.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.activity.manager.DisplayManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.widget.Brower;

/**
 * A borderless dialog over the game holding one page (a {@link Brower}); the back key goes to
 * {@link #onBackKeyPressed()}. Sizes and positions are in dp.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Brower browser;
    protected boolean offScreenLoad;
    protected boolean orientationAllowed = true;
    /**
     * The orientation the dialog asked the game for; Integer.MAX_VALUE while it asked none.
     */
    protected int requestedOrientation = Integer.MAX_VALUE;
    protected boolean useByEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before onCreateDialog builds the dialog, or it is
        // not applied; the translucent theme lets the game show around the page.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only the release of back calls onBackKeyPressed, so one press triggers it once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackKeyPressed();
                    return true;
                }
                // The press of back is also consumed, so the dialog's own back handling never runs
                // and cannot cancel the dialog; every other key returns false and passes on.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // With a transparent window background, only what the page draws is visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Each view creation makes a new Brower, and the field always points to the newest one.
        browser = new Brower(getActivity());
        return browser;
    }

    /**
     * The default only logs, so back does not close the dialog unless a subclass does it here.
     */
    protected void onBackKeyPressed() {
        Logger.d("BaseDialogFragment onBackKeyPressed");
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    protected void setWindowPosition(int x, int y) {
        // getDialog() is null when the fragment is not showing as a dialog, so both window setters
        // return quietly.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // With START|TOP gravity, x and y are offsets from the top-left corner rather than from
        // the window's default position.
        lp.gravity = Gravity.START | Gravity.TOP;
        lp.x = DisplayManager.getInstance().toPixels(getActivity(), x);
        lp.y = DisplayManager.getInstance().toPixels(getActivity(), y);
        window.setAttributes(lp);
    }

    protected void setWindowSize(int width, int height) {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        // A width or height of zero or less means fill that side, so setWindowSize(0, 300) gives
        // full width and a converted height of 300.
        window.setLayout(width > 0 ? DisplayManager.getInstance().toPixels(getActivity(), width) : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? DisplayManager.getInstance().toPixels(getActivity(), height) : ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Turns the game to portrait (0), landscape (1) or reverse landscape (-1). Without force,
     * nothing changes while turning is not allowed or the game already faces that way; true when
     * the game was turned.
     */
    protected boolean applyOrientation(int rotation, boolean force) {
        Activity activity = getActivity();
        if (activity == null || (!force && !orientationAllowed)) {
            return false;
        }
        // Any rotation other than 0 or 1, such as 2 as well as -1, picks reverse landscape.
        int orientation = rotation == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : rotation == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        // A forced call sets the orientation even when it already matches, and then returns true.
        if (!force && activity.getRequestedOrientation() == orientation) {
            return false;
        }
        activity.setRequestedOrientation(orientation);
        return true;
    }
}
