/*
 * Turns the broadcasts sent by PushManager's pull loop into WPMessage objects and hands each one
 * to PushManager.dispatch, which runs on the thread that delivers the broadcast; intents with any
 * other action are ignored.
 */
package com.wellevia.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellevia.push.manager.PushManager;
import com.wellevia.push.message.WPMessage;

/**
 * Where pushed messages reach the app (declared in the manifest): hands each to the listeners.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.wellevia.push.action.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_MESSAGE.equals(intent.getAction())) {
            return;
        }
        // The extras are read under the same four keys that pullLoop writes.
        PushManager.getInstance().dispatch(new WPMessage(intent.getStringExtra("messageId"),
                intent.getStringExtra("title"), intent.getStringExtra("content"), intent.getStringExtra("ext")));
    }
}
