package com.wellevia.android.library.debugsdk;

public final class R {
    private R() {}
}
