/*
 * Snapshot of the active network taken in the constructor; both checks read that snapshot, so a
 * later network change needs a new instance.
 */
package com.torlavio.callrecorderforandroid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as it is when this is made.
 */
public class NetworkStatus {
    private final NetworkInfo activeNetwork;

    public NetworkStatus(Context context) {
        // With no active network this is null, and both checks then return false.
        activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public boolean isConnected() {
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public boolean isMobileConnection() {
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
