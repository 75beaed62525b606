package com.torlavio.callrecorderforandroid;

/**
 * The saved recordings, which the inbox no longer lists.
 */
public class SaveActivity extends RecordingListActivity {

    @Override
    protected void loadList() {
        AppUtils.loadRecordings(this, listView, RecordingStore.SAVED);
    }
}
