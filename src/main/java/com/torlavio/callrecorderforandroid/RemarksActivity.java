/*
 * Fills the list with the recordings whose remarks are not empty, through the REMARKED selection.
 */
package com.torlavio.callrecorderforandroid;

/**
 * The recordings with remarks.
 */
public class RemarksActivity extends RecordingListActivity {

    @Override
    protected void loadList() {
        AppUtils.loadRecordings(this, listView, RecordingStore.REMARKED);
    }
}
