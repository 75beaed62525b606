// Stand-in for the Dropbox API client. There is no Dropbox server: the account's Dropbox is a
// folder on the device, Dropbox/ in external storage.
package com.dropbox.client2;

import android.os.Environment;

import com.dropbox.client2.android.AndroidAuthSession;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DropboxAPI<S extends AndroidAuthSession> {
    private final S session;

    public DropboxAPI(S session) {
        this.session = session;
    }

    public S getSession() {
        return session;
    }

    /** Stores a copy of file at path in the account's Dropbox; the session must be linked. */
    public void putFile(String path, File file) throws IOException {
        if (!session.isLinked()) throw new IllegalStateException("Dropbox session is not linked");
        File target = new File(Environment.getExternalStorageDirectory(), "Dropbox/" + path);
        target.getParentFile().mkdirs();
        Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
