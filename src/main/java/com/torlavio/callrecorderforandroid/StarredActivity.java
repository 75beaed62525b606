/*
 * Lists only the recordings with starred = 1, through the STARRED selection.
 */
package com.torlavio.callrecorderforandroid;

/**
 * The starred recordings.
 */
public class StarredActivity extends RecordingListActivity {

    @Override
    protected void loadList() {
        AppUtils.loadRecordings(this, listView, RecordingStore.STARRED);
    }
}
