/*
 * Holds the keyboard's emotion list as a serializable value; the setter copies the given list into
 * a fresh ArrayList and turns null into an empty list.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The keyboard's emotions, carried in the dialog's arguments. */
public class EmotionData implements Serializable {
    private ArrayList<EmotionItem> emotionList = new ArrayList<>();

    public void setEmotionList(List<EmotionItem> list) {
        emotionList = list == null ? new ArrayList<EmotionItem>() : new ArrayList<>(list);
    }

    /**
     * Returns the stored list itself, so changes made to it change this object.
     */
    public List<EmotionItem> getEmotionList() {
        return emotionList;
    }
}
