/*
 * Base for screens that list recordings. onCreate sets the shared list layout and finds listView.
 * onResume calls the subclass's loadList, so the list is filled again each time the screen returns
 * to the front.
 */
package com.torlavio.callrecorderforandroid;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

/**
 * A screen that lists recordings, read again each time it shows.
 */
public abstract class RecordingListActivity extends AppCompatActivity {

    protected ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        listView = findViewById(R.id.listViewItems);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadList();
    }

    /**
     * Runs after onCreate has set listView; subclasses fill it here, for example through
     * AppUtils.loadCallList.
     */
    protected abstract void loadList();
}
