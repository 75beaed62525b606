/*
 * Lists to-do items read from RecordingStore, with a bottom banner ad. Tapping an item either
 * shows a toast for a finished or canceled task or opens the options dialog. The search view
 * filters the list as the user types, and the menu action opens AddTodoActivity. onResume reloads
 * the whole list from the store and restores the scroll position, so items added or changed on
 * other screens appear when the user returns.
 */
package com.torlavio.callrecorderforandroid;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import java.util.ArrayList;

public class TODOActivity extends AppCompatActivity {

    private ListView todoList;
    private AdHelper adHelper;

    /**
     * Launches the add screen. The new item shows up through the reload in onResume, not through a
     * result returned here.
     */
    private void openAddTodo() {
        startActivity(new Intent(this, AddTodoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo);
        adHelper = new AdHelper(this);
        adHelper.loadBottomBanner(this, R.id.TodoAct_id, R.string.ad_unit_id_todo);
        todoList = findViewById(R.id.listView);
        // onResume runs right after onCreate and loads the list again, so this first load is
        // replaced almost at once.
        RecordingStore rs = new RecordingStore(this);
        ArrayList<TodoItem> todoItems = (ArrayList<TodoItem>) rs.getAllTodos();
        TodoAdapter adapter = new TodoAdapter(this, R.layout.todolistlayout, todoItems);
        todoList.setAdapter(adapter);
        todoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TodoItem item = (TodoItem) parent.getItemAtPosition(position);
                // Status is compared with String.matches, which treats the localized string as a
                // regular expression that must match the whole status. A null status or any status
                // other than Done and Cancel opens the options dialog.
                if (item.getStatus() != null) {
                    if (item.getStatus().matches(getString(R.string.Done)))
                        Toast.makeText(TODOActivity.this, getString(R.string.TaskCompleted), Toast.LENGTH_SHORT).show();
                    else if (item.getStatus().matches(getString(R.string.Cancel)))
                        Toast.makeText(TODOActivity.this, getString(R.string.TaskCanceled), Toast.LENGTH_SHORT).show();
                    else
                        AppUtils.showOptionsDialog(TODOActivity.this, getString(R.string.Options), "", false, item, todoList);
                } else { //If status is not set.
                    AppUtils.showOptionsDialog(TODOActivity.this, getString(R.string.Options), "", false, item, todoList);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.todo, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search_Todo).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.searchTodo));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String query) {
                // Filters on every change in the query text, including when it is cleared.
                // Returning false leaves the event to the view's default handling.
                AppUtils.filterList(todoList, TODOActivity.this,query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView run its default submit action with the
                // searchable info set above.
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        adHelper.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Only action_todo is handled here; any other item goes to the superclass.
            case R.id.action_todo:
                openAddTodo();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        adHelper.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The position is read before the adapter is replaced, because setting a new adapter
        // scrolls the list back to the top. setSelection then moves the list back to the first
        // visible row.
        final int position = todoList.getFirstVisiblePosition();
        RecordingStore rs = new RecordingStore(this);
        ArrayList<TodoItem> todoItems = (ArrayList<TodoItem>) rs.getAllTodos();
        TodoAdapter adapter = new TodoAdapter(this, R.layout.todolistlayout, todoItems);
        todoList.setAdapter(adapter);
        todoList.setSelection(position);
        adHelper.resume();
    }
}
