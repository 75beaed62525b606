/*
 * Shows the inbox items from RecordingStore in a list with a bottom ad banner, and passes the
 * activity's pause, resume and destroy events on to the ad helper.
 */
package com.torlavio.callrecorderforandroid;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;

public class InboxActivity extends AppCompatActivity {

    private AdHelper adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inbox);

        adManager = new AdHelper(this);
        adManager.loadBottomBanner(this, R.id.inbox_act_id, R.string.ad_unit_id_Inbox);

        ListView listView = findViewById(R.id.listView);

        // The items are read once in onCreate, so the list does not refresh on resume.
        RecordingStore store = new RecordingStore(this);

        InboxAdapter adapter = new InboxAdapter(this,
                R.layout.inboxlayout, (ArrayList) store.getInboxItems());
        listView.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        adManager.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adManager.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.resume();
    }
}
