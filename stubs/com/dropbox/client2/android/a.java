// Stand-in for the Dropbox Android session, under the names the app calls. There is no Dropbox
// server: starting authentication signs in at once with a fresh token, as if the user had approved
// the app, and shows AuthActivity, which closes by itself.
package com.dropbox.client2.android;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class a {
    private String token;
    private com.dropbox.client2.c.b keyPair;
    private boolean authenticated;

    /** The app's keys go nowhere: there is no server to present them to. */
    public a(com.dropbox.client2.c.c appKeys) {
    }

    /** Sets the OAuth 2 token. */
    public void a(String token) {
        this.token = token;
    }

    /** Sets the OAuth 1 key pair. */
    public void a(com.dropbox.client2.c.b keyPair) {
        this.keyPair = keyPair;
    }

    /** The OAuth 2 token. */
    public String f() {
        return token;
    }

    /** The OAuth 1 key pair. */
    public com.dropbox.client2.c.b e() {
        return keyPair;
    }

    /** Unlinks. */
    public void c() {
        token = null;
        keyPair = null;
    }

    /** Starts authentication. */
    public void a(Context context) {
        token = UUID.randomUUID().toString();
        authenticated = true;
        context.startActivity(new Intent(context, AuthActivity.class));
    }

    /** Whether it is linked. */
    public boolean i() {
        return token != null || keyPair != null;
    }

    /** Whether the authentication succeeded. */
    public boolean a() {
        return authenticated;
    }

    /** Finishes the authentication. */
    public void b() {
        if (!authenticated) throw new IllegalStateException("Authentication was not started or did not succeed");
        authenticated = false;
    }
}
