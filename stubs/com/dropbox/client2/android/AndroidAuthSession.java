// Stand-in for the Dropbox Android session. There is no Dropbox server: starting authentication
// signs in at once with a fresh token, as if the user had approved the app, and shows
// AuthActivity, which closes by itself.
package com.dropbox.client2.android;

import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

import java.util.UUID;

public class AndroidAuthSession {
    private String token;
    private AccessTokenPair keyPair;
    private boolean authenticated;

    /** The app's keys go nowhere: there is no server to present them to. */
    public AndroidAuthSession(AppKeyPair appKeys) {
    }

    public void setOAuth2AccessToken(String token) {
        this.token = token;
    }

    public void setAccessTokenPair(AccessTokenPair keyPair) {
        this.keyPair = keyPair;
    }

    public String getOAuth2AccessToken() {
        return token;
    }

    public AccessTokenPair getAccessTokenPair() {
        return keyPair;
    }

    public void unlink() {
        token = null;
        keyPair = null;
    }

    public void startOAuth2Authentication(Context context) {
        token = UUID.randomUUID().toString();
        authenticated = true;
        context.startActivity(new Intent(context, AuthActivity.class));
    }

    public boolean isLinked() {
        return token != null || keyPair != null;
    }

    public boolean authenticationSuccessful() {
        return authenticated;
    }

    public void finishAuthentication() {
        if (!authenticated) throw new IllegalStateException("Authentication was not started or did not succeed");
        authenticated = false;
    }
}
