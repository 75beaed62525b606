/*
 * Holds one to-do row as RecordingStore reads and writes it. Only the status can change after
 * creation.
 */
package com.torlavio.callrecorderforandroid;

/**
 * One to-do. The status is null while open, else the text of Done, In_Progress or Cancel.
 */
public class TodoItem {
    /**
     * Set by the database. addTodo ignores it, and updateTodoStatus matches rows on it.
     */
    private final int id;
    private final String title;
    private final String description;
    private final String dateTime;
    /**
     * This is the only field updateTodoStatus writes back, so change it with setStatus before that
     * call.
     */
    private String status;

    public TodoItem(int id, String title, String description, String dateTime, String status) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.dateTime = dateTime;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
