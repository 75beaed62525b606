/*
 * ArrayAdapter that shows each FolderEntry's toString, its folder name, in the textViewFolderName
 * view of the given row layout.
 */
package com.torlavio.callrecorderforandroid;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of folder_content_layout, each showing a folder's name.
 */
public class FolderAdapter extends ArrayAdapter<FolderEntry> {

    public FolderAdapter(Context context, int layoutRes, ArrayList<FolderEntry> folders) {
        super(context, layoutRes, R.id.textViewFolderName, folders);
    }
}
