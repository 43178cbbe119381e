/*
 * Keeps one static set of network-change listeners and, on the first registration, registers a
 * single connectivity broadcast receiver on the application context. Each later broadcast is
 * turned into a NetworkType by getNetworkType and handed to every listener in the set, while the
 * sticky broadcast delivered at registration is skipped.
 */
package com.wellevia.android.library.debugsdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArraySet;

/** Tells registered listeners when the network changes (connectivity broadcasts). */
public final class NetworkUtil {
    public enum NetworkType {
        NETWORK_NO, NETWORK_WIFI, NETWORK_MOBILE, NETWORK_OTHER
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(NetworkType type);
    }

    /**
     * A copy-on-write set, so adding the same listener twice keeps one entry, and the receiver can
     * iterate it while another thread registers without a ConcurrentModificationException.
     */
    private static final CopyOnWriteArraySet<NetworkChangeListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Null until the first registration with a context and a listener; its non-null value is what
     * stops a second receiver from being created.
     */
    private static BroadcastReceiver receiver;

    private NetworkUtil() {
    }

    /** Adds the listener once; the receiver is registered on the first call. */
    public static synchronized void registerNetworkListener(Context context, NetworkChangeListener listener) {
        if (context == null || listener == null) {
            return;
        }
        // The listener joins the set before the receiver check, so later callers are still
        // notified by the receiver that already exists.
        listeners.add(listener);
        if (receiver != null) {
            return;
        }
        // The method is synchronized, so two first calls on different threads cannot each create a
        // receiver.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The sticky broadcast delivered at registration is no change.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                NetworkType type = getNetworkType(ctx);
                for (NetworkChangeListener l : listeners) {
                    l.onNetworkChanged(type);
                }
            }
        };
        // Registered on the application context rather than on the caller's, so the receiver does
        // not keep the caller's context.
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing manager, no active network, or one that is not connected all count as
        // NETWORK_NO.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Any connected type other than Wi-Fi or mobile, such as Ethernet, becomes NETWORK_OTHER.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkType.NETWORK_MOBILE : NetworkType.NETWORK_OTHER;
    }
}
