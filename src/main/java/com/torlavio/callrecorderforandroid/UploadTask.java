/*
 * Runs upload for each given recording's file on a background thread, marks each success as
 * uploaded in RecordingStore, and reports the count on the UI thread. Subclasses supply upload. A
 * failure is logged and the loop moves on to the next record.
 */
package com.torlavio.callrecorderforandroid;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Uploads the recordings' files in the background, marks each uploaded one in RecordingStore and
 * reports how many went up. With showProgress it shows its own progress dialog.
 */
public abstract class UploadTask extends AsyncTask<Void, Void, Integer> {
    protected final Context context;
    private final boolean showProgress;
    private final ArrayList<CallRecord> records;
    private ProgressDialog progressDialog;

    protected UploadTask(Context context, boolean showProgress, ArrayList<CallRecord> records) {
        this.context = context;
        this.showProgress = showProgress;
        this.records = records;
    }

    /**
     * Throwing IOException or a RuntimeException counts the file as not uploaded.
     */
    protected abstract void upload(File file) throws IOException;

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = ProgressDialog.show(context, null, context.getString(R.string.Uploading));
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        RecordingStore store = new RecordingStore(context);
        int uploaded = 0;
        for (CallRecord record : records) {
            try {
                // The uploaded mark is stored only after upload returns. A failed file therefore
                // keeps uploaded = 0, and getRecordingsToUpload offers it again.
                upload(new File(record.getFilePath()));
                record.setUploaded(true);
                store.updateRecord(record);
                uploaded++;
            } catch (IOException | RuntimeException e) {
                Log.e("Call", "Upload failed: " + record.getFilePath(), e);
            }
        }
        return uploaded;
    }

    @Override
    protected void onPostExecute(Integer uploaded) {
        // progressDialog stays null when showProgress is false.
        if (progressDialog != null) progressDialog.dismiss();
        // For example, three records with one failing upload give Uploaded: 2.
        AppUtils.showMessage(context.getString(R.string.Uploaded) + ": " + uploaded, context);
    }
}
