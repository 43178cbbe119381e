package com.wellevia.activity.moment.jsaction.bean;

/** A message from native to the page: {"type": ..., "data": ...}, as nativeToJs sends it. */
public class JsAction<T> {
    public String type;
    public T data;

    public JsAction(String type, T data) {
        this.type = type;
        this.data = data;
    }
}
