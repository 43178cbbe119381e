package com.wellevia.component.dl;

import android.app.Activity;
import android.os.Bundle;

import com.wellevia.component.dl.launcher.DLComponentLauncher;

/**
 * Transparent pass-through Activity: hands itself to the launcher and closes right away.
 */
public class DLComponentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // finish() sits in finally so the Activity closes even when launch throws; errors are only
        // printed, never rethrown.
        super.onCreate(savedInstanceState);

        try {
            DLComponentLauncher.launch(this);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }
}
