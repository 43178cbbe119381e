package com.wellevia.activity.panel.view.panel.emotion;

import java.io.Serializable;

/** One emotion of the keyboard: its text (an emoji or a "[name]" code) and, for custom ones, its image URL. */
public class EmotionItem implements Serializable {
    public String text;
    public String imageUrl;

    public EmotionItem() {
    }

    public EmotionItem(String text, String imageUrl) {
        this.text = text;
        this.imageUrl = imageUrl;
    }
}
