/*
 * Screen for entering a new to-do. On Save it trims the title; if the title is empty it marks the
 * title field and stops. Otherwise it stamps the current local date and time, stores the item
 * through RecordingStore and closes the screen.
 */
package com.torlavio.callrecorderforandroid;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adds a to-do with the current date and time; a title is required.
 */
public class AddTodoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_todo);

        final EditText titleField = findViewById(R.id.editTextTitle);
        final EditText descriptionField = findViewById(R.id.editTextDescription);
        Button saveButton = findViewById(R.id.buttonSaveTodo);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the error left by an earlier failed attempt, so a corrected title no
                // longer shows the old message.
                titleField.setError(null);
                String title = titleField.getText().toString().trim();
                // The title is trimmed first, so a title of only spaces counts as empty and is
                // refused.
                if (TextUtils.isEmpty(title)) {
                    titleField.setError(getString(R.string.error_field_required));
                    titleField.requestFocus();
                    return;
                }
                // Minute precision only, with no seconds, unlike the date and HH:mm:ss time that
                // call records get.
                String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
                new RecordingStore(AddTodoActivity.this).addTodo(
                        new TodoItem(0, title, descriptionField.getText().toString().trim(), dateTime, null));
                // Reached only after a successful save; a refused title keeps the screen open.
                finish();
            }
        });
    }
}
