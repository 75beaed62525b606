// Stand-in for Google Play services' API client (sign-in and Drive), under the names the app
// calls. There is no Google server: connecting succeeds with the account set on the builder, else
// the device's first Google account, and calls the connected callback; with no account it calls
// the failed callback with a result that has no resolution. As with the real client, the callback
// comes later on the main thread, not inside the call that connects.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.a_2;

public class f {
    /** Error code of a connection that needs an account. */
    static final int SIGN_IN_REQUIRED = 4;

    /** Connection callbacks: a(Bundle) connected, c(int) suspended. */
    public interface b {
        void a(Bundle connectionHint);

        void c(int cause);
    }

    /** Connection failed listener. */
    public interface c {
        void a(a_2 result);
    }

    /** The builder. */
    public static class a {
        private final Context context;
        private String accountName;
        private b connectedCallbacks;
        private c failedListener;

        public a(Context context) {
            this.context = context;
        }

        public a a(Api api) {
            return this;
        }

        public a a(Scope scope) {
            return this;
        }

        public a a(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public a a(b callbacks) {
            connectedCallbacks = callbacks;
            return this;
        }

        public a a(c listener) {
            failedListener = listener;
            return this;
        }

        public f b() {
            return new f(this);
        }
    }

    private final a builder;
    private String accountName;
    /** Cleared by the account API: the device's account is then no longer taken by itself. */
    private boolean accountCleared;
    private boolean connecting;
    private boolean connected;

    private f(a builder) {
        this.builder = builder;
        this.accountName = builder.accountName;
    }

    /** Connects. */
    public void e() {
        if (connecting || connected) return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                connect();
            }
        });
    }

    private void connect() {
        if (accountName == null && !accountCleared) {
            Account[] accounts = AccountManager.get(builder.context).getAccountsByType("com.google");
            if (accounts.length > 0) accountName = accounts[0].name;
        }
        if (accountName == null) {
            if (builder.failedListener != null) builder.failedListener.a(new a_2(SIGN_IN_REQUIRED));
            return;
        }
        connected = true;
        if (builder.connectedCallbacks != null) builder.connectedCallbacks.a(null);
    }

    /** Disconnects. */
    public void g() {
        connected = false;
    }

    /** Whether it is connected. */
    public boolean j() {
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
