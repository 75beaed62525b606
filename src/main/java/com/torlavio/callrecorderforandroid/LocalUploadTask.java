/*
 * UploadTask whose per-file step creates the file in Google Drive under the account name stored in
 * CloudPref.
 */
package com.torlavio.callrecorderforandroid;

import android.content.Context;

import com.google.android.gms.drive.Drive;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Uploads recordings to the Google Drive of the signed-in account (AccountName in CloudPref).
 */
public class LocalUploadTask extends UploadTask {
    private final String accountName;

    public LocalUploadTask(Context context, ArrayList<CallRecord> records, boolean showProgress) {
        super(context, showProgress, records);
        // The account name is read once here, so an account changed later needs a new task.
        accountName = context.getSharedPreferences(context.getString(R.string.CloudPref), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.AccountName), "");
    }

    @Override
    protected void upload(File file) throws IOException {
        Drive.createFile(accountName, file);
    }
}
