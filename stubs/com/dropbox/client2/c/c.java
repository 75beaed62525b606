// Stand-in for the Dropbox app keys.
package com.dropbox.client2.c;

public class c {
    public c(String key, String secret) {
    }
}
