/*
 * Tests the to-do screen opened from the inbox drawer. add goes through the menu to
 * AddTodoActivity, fills in title and description, and saves. Tests then call onResume so the list
 * is read again. Tapping a row opens a status dialog whose buttons set a colour, read from the
 * row's status view. A search view narrows the list by title or description.
 */
package com.torlavio.callrecorderforandroid;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TodoTest extends AppTest {

    private TODOActivity todos() {
        MainActivity main = startApp();
        drawer(main, R.id.nav_todo);
        return follow(main, TODOActivity.class);
    }

    /** Adds a to-do from the menu; the list is read again when the screen returns. */
    private void add(TODOActivity todos, String title, String description) {
        shadowOf(todos).clickMenuItem(R.id.action_todo);
        AddTodoActivity add = follow(todos, AddTodoActivity.class);
        add.<EditText>findViewById(R.id.editTextTitle).setText(title);
        add.<EditText>findViewById(R.id.editTextDescription).setText(description);
        add.findViewById(R.id.buttonSaveTodo).performClick();
        // A save with a title finishes the add screen; an empty title keeps it open with a
        // required-field error instead.
        if (!title.isEmpty()) assertTrue(add.isFinishing());
        else assertEquals(context.getString(R.string.error_field_required),
                add.<EditText>findViewById(R.id.editTextTitle).getError().toString());
    }

    private static int statusColour(ListView list, int position) {
        // The status is the background colour of the row's status image.
        return ((ColorDrawable) row(list, position).findViewById(R.id.imageviewStatus).getBackground()).getColor();
    }

    private int colour(int id) {
        return context.getResources().getColor(id);
    }

    @Test
    public void addsToDos() {
        TODOActivity todos = todos();
        add(todos, "Call Ann", "about the car");
        add(todos, "Pay bill", "");
        add(todos, "", "no title");
        todos.onResume();
        ListView list = todos.findViewById(R.id.listView);
        // Only the two titled to-dos are stored and the newer comes first, so Call Ann sits at row
        // 1.
        assertEquals(2, list.getCount());
        View row = row(list, 1);
        assertEquals("Call Ann", text(row, R.id.textViewTitle));
        assertEquals("about the car", text(row, R.id.textViewDesc));
        assertTrue(text(row, R.id.textViewDateTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // A new to-do starts black.
        assertEquals(colour(R.color.colorBlack), statusColour(list, 1));
        assertEquals("", text(row(list, 0), R.id.textViewDesc));
    }

    @Test
    public void statusChangesAreStoredAndShown() {
        TODOActivity todos = todos();
        add(todos, "Call Ann", "");
        add(todos, "Pay bill", "");
        todos.onResume();
        ListView list = todos.findViewById(R.id.listView);

        clickRow(list, 0);
        // Neutral marks the to-do yellow, positive green and negative red.
        click(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(colour(R.color.colorYellow), statusColour(list, 0));
        clickRow(list, 0);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(colour(R.color.colorGreen), statusColour(list, 0));
        clickRow(list, 1);
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(colour(R.color.colorRed), statusColour(list, 1));

        AlertDialog last = dialog();
        // After a reload, the green and red rows toast completed and canceled instead of opening a
        // dialog; the last dialog shown is still the one from the red change.
        todos.onResume();
        clickRow(list, 0);
        assertEquals(context.getString(R.string.TaskCompleted), toast());
        clickRow(list, 1);
        assertEquals(context.getString(R.string.TaskCanceled), toast());
        assertEquals(last, dialog());
    }

    @Test
    public void searchNarrowsByTitleOrDescription() throws Exception {
        TODOActivity todos = todos();
        add(todos, "Call Ann", "about the car");
        add(todos, "Pay bill", "electricity");
        todos.onResume();
        ListView list = todos.findViewById(R.id.listView);
        SearchView search = (SearchView) menu(todos).findItem(R.id.action_search_Todo).getActionView();

        search.setQuery("bill", false);
        waitUntil(() -> list.getCount() == 1 && "Pay bill".equals(((TodoItem) list.getItemAtPosition(0)).getTitle()));
        // "CAR" matches "about the car", so the search ignores case and also reads descriptions.
        search.setQuery("CAR", false);
        waitUntil(() -> list.getCount() == 1 && "Call Ann".equals(((TodoItem) list.getItemAtPosition(0)).getTitle()));
        search.setQuery("", false);
        waitUntil(() -> list.getCount() == 2);

        // A to-do added after the first search is found by the next ones.
        ((TodoAdapter) list.getAdapter()).add(new TodoItem(0, "Buy milk", "", "", null));
        search.setQuery("milk", false);
        waitUntil(() -> list.getCount() == 1);
        search.setQuery("", false);
        // Clearing the query shows all three, the added one included.
        waitUntil(() -> list.getCount() == 3);
    }
}
