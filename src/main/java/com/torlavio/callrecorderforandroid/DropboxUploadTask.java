package com.torlavio.callrecorderforandroid;

import android.content.Context;

import com.dropbox.client2.a_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Uploads recordings to the linked Dropbox account.
 */
public class DropboxUploadTask extends UploadTask {
    private final a_2<com.dropbox.client2.android.a> dropbox;

    public DropboxUploadTask(Context context, a_2<com.dropbox.client2.android.a> dropbox, boolean showProgress,
                             ArrayList<CallRecord> records) {
        super(context, showProgress, records);
        this.dropbox = dropbox;
    }

    @Override
    protected void upload(File file) throws IOException {
        dropbox.putFile("/" + file.getName(), file);
    }
}
