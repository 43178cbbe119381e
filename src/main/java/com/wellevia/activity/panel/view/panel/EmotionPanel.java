/*
 * Drives the emoji keyboard's views. initView binds the input, the emotion row, and the close and
 * send buttons from the layout by resource name, and must run before showEmotions,
 * showCustomEmotions or a send. Listeners are set separately and may be absent, in which case
 * clicks only change the input. Each show rebuilds the emotion row from a list, one TextView per
 * item.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevia.activity.panel.view.panel.emotion.EmotionItem;
import com.wellevia.activity.player.widget.ResourceHelper;

import java.util.List;

/**
 * The emoji keyboard inside EmotionKeyBoardDialog: a title bar with a close button, an input with a send
 * button, and the emotions. A standard emotion goes into the input; a custom one (a sticker) is chosen at once.
 */
public class EmotionPanel {

    /** Events of the panel. */
    public interface PanelListener {
        void onEmotionClick(EmotionItem item);

        void onSend(String content);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private boolean attached;
    private PanelListener panelListener;
    private OnDismissListener onDismissListener;
    private EditText input;
    private LinearLayout emotionContainer;
    private EmotionKeyBoardDialog dialog;

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    public void setPanelListener(PanelListener listener) {
        this.panelListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void attachDialog(EmotionKeyBoardDialog dialog) {
        this.dialog = dialog;
    }

    public void initView(View root, Activity activity) {
        // Views are looked up by name through ResourceHelper, so the layout must define
        // wp_panel_input, wp_panel_emotions, wp_panel_close and wp_panel_send.
        input = root.findViewById(ResourceHelper.getId(activity, "wp_panel_input"));
        emotionContainer = root.findViewById(ResourceHelper.getId(activity, "wp_panel_emotions"));
        root.findViewById(ResourceHelper.getId(activity, "wp_panel_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel does not dismiss itself; closing is left to the dismiss listener.
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
        root.findViewById(ResourceHelper.getId(activity, "wp_panel_send")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString();
                // Empty text sends nothing; the input is cleared before the listener runs, and the
                // listener gets the text as it was typed.
                if (content.isEmpty()) {
                    return;
                }
                input.setText("");
                if (panelListener != null) {
                    panelListener.onSend(content);
                }
            }
        });
    }

    public void showEmotions(Activity activity, List<EmotionItem> items) {
        show(activity, items, false);
    }

    public void showCustomEmotions(Activity activity, List<EmotionItem> items) {
        show(activity, items, true);
    }

    private void show(Activity activity, List<EmotionItem> items, final boolean custom) {
        // Old items are removed first, so switching between the standard and custom sets never
        // mixes them; a null list leaves the row empty.
        emotionContainer.removeAllViews();
        if (items == null) {
            return;
        }
        for (final EmotionItem item : items) {
            TextView view = new TextView(activity);
            view.setText(item.text);
            view.setPadding(16, 16, 16, 16);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!custom) {
                        // getSelectionStart returns -1 when the input has no selection, and
                        // Math.max then inserts at the start. Custom items skip the input, but
                        // both kinds reach onEmotionClick.
                        input.getText().insert(Math.max(input.getSelectionStart(), 0), item.text);
                    }
                    if (panelListener != null) {
                        panelListener.onEmotionClick(item);
                    }
                }
            });
            emotionContainer.addView(view);
        }
    }

    /** The soft keyboard goes away with the dialog. */
    public void onStop() {
        // Does nothing before initView; afterwards it hides the keyboard for the input's window.
        if (input != null) {
            InputMethodManager manager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
