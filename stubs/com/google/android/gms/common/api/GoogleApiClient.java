// Stand-in for Google Play services' API client (sign-in and Drive). There is no Google server:
// connecting succeeds with the account set on the builder, else the device's first Google account,
// and calls the connected callback; with no account it calls the failed callback with a result
// that has no resolution. As with the real client, the callback comes later on the main thread,
// not inside the call that connects.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private String accountName;
        private ConnectionCallbacks connectedCallbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectedCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Builder builder;
    private String accountName;
    /** Cleared by the account API: the device's account is then no longer taken by itself. */
    private boolean accountCleared;
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
        this.accountName = builder.accountName;
    }

    public void connect() {
        if (connecting || connected) return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                finishConnecting();
            }
        });
    }

    private void finishConnecting() {
        if (accountName == null && !accountCleared) {
            Account[] accounts = AccountManager.get(builder.context).getAccountsByType("com.google");
            if (accounts.length > 0) accountName = accounts[0].name;
        }
        if (accountName == null) {
            if (builder.failedListener != null) {
                builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
            }
            return;
        }
        connected = true;
        if (builder.connectedCallbacks != null) builder.connectedCallbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getAccountName() {
        return accountName;
    }

    public void clearAccount() {
        accountName = null;
        accountCleared = true;
    }
}
