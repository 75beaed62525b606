/*
 * Supplies only the per-file step of UploadTask, passing each file to the DropboxAPI given at
 * construction.
 */
package com.torlavio.callrecorderforandroid;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Uploads recordings to the linked Dropbox account.
 */
public class DropboxUploadTask extends UploadTask {
    private final DropboxAPI<AndroidAuthSession> dropbox;

    public DropboxUploadTask(Context context, DropboxAPI<AndroidAuthSession> dropbox, boolean showProgress,
                             ArrayList<CallRecord> records) {
        super(context, showProgress, records);
        this.dropbox = dropbox;
    }

    @Override
    protected void upload(File file) throws IOException {
        // Each file goes to the Dropbox root under its local name, for example call_x.3gp goes to
        // /call_x.3gp.
        dropbox.putFile("/" + file.getName(), file);
    }
}
