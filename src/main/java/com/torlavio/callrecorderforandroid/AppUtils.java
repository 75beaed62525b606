package com.torlavio.callrecorderforandroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Helpers shared by the screens: the recording lists, the app's dialogs, its language and
 * version.
 */
public class AppUtils {

    /**
     * storePath in the default preferences, else the app-named folder on external storage, the
     * same default StorageActivity shows.
     */
    public static File getRecordingFolder(Context context) {
        return new File(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.storePath),
                Environment.getExternalStorageDirectory().toString() + "/" + context.getString(R.string.app_name) + "/"));
    }

    /**
     * Makes sure the recording folder exists.
     */
    public static void initialize(Context context) {
        getRecordingFolder(context).mkdirs();
    }

    /**
     * Lists the inbox, or with inboxOnly false every recording, saved or not.
     */
    public static void loadCallList(Context context, ListView listView, boolean inboxOnly) {
        loadRecordings(context, listView, inboxOnly ? RecordingStore.INBOX : RecordingStore.ALL);
    }

    /**
     * Lists the recordings that the RecordingStore selection picks. A tap opens the player, a long
     * press the options dialog. The list remembers its selection for refreshList.
     */
    public static void loadRecordings(final Context context, final ListView listView, String selection) {
        listView.setTag(selection);
        listView.setAdapter(new InboxAdapter(context, R.layout.inboxlayout,
                (ArrayList<CallRecord>) new RecordingStore(context).getRecords(selection)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CallRecord record = (CallRecord) parent.getItemAtPosition(position);
                Intent intent = new Intent(context, MediaActivity.class);
                intent.putExtra(context.getString(R.string.callRecordId), record.getId());
                context.startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showRecordingOptions(context, (CallRecord) parent.getItemAtPosition(position), listView);
                return true;
            }
        });
    }

    /**
     * Reads again the recordings of a list that has been loaded. A list never loaded, such as the
     * inbox before the permissions are granted, stays empty.
     */
    public static void refreshList(ListView listView, Context context) {
        if (listView.getAdapter() != null) {
            loadRecordings(context, listView, (String) listView.getTag());
        }
    }

    /**
     * Filters the list with its adapter's own filter.
     */
    public static void filterList(ListView listView, Context context, String text) {
        if (listView.getAdapter() instanceof Filterable) {
            ((Filterable) listView.getAdapter()).getFilter().filter(text);
        }
    }

    /**
     * Save or unsave, star or unstar, or write the remarks of a recording; the list is then read
     * again.
     */
    private static void showRecordingOptions(final Context context, final CallRecord record, final ListView listView) {
        String[] options = {
                context.getString(record.isSaved() ? R.string.Unsave : R.string.Save),
                context.getString(record.isStarred() ? R.string.Unstar : R.string.Star),
                context.getString(R.string.Remarks)};
        new AlertDialog.Builder(context).setTitle(R.string.Options).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    record.setSaved(!record.isSaved());
                } else if (which == 1) {
                    record.setStarred(!record.isStarred());
                } else {
                    showRemarksDialog(context, record, listView);
                    return;
                }
                new RecordingStore(context).updateRecord(record);
                refreshList(listView, context);
            }
        }).show();
    }

    private static void showRemarksDialog(final Context context, final CallRecord record, final ListView listView) {
        final EditText remarksEdit = new EditText(context);
        remarksEdit.setText(record.getRemarks());
        new AlertDialog.Builder(context).setTitle(R.string.Remarks).setView(remarksEdit)
                .setPositiveButton(R.string.Save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        record.setRemarks(remarksEdit.getText().toString().trim());
                        new RecordingStore(context).updateRecord(record);
                        refreshList(listView, context);
                    }
                })
                .setNegativeButton(R.string.Cancel, null).show();
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Its button opens the app's notification settings; the other one closes it.
     */
    public static void showNotificationDialog(final Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.Settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.Cancel, null).show();
    }

    /**
     * After "never ask again" (NeverAskAgainPermission, stored by MainActivity) the permissions can
     * only be granted in the system settings, so the button opens the app's details there. Else it
     * closes, and the next start asks again.
     */
    public static void showPermissionDialog(final Context context, String title, String message) {
        final boolean neverAskAgain = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.NeverAskAgainPermission), false);
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(neverAskAgain ? R.string.Settings : android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (neverAskAgain) {
                            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", context.getPackageName(), null)));
                        }
                    }
                }).show();
    }

    /**
     * Applies the language to the context's resources; SysDefault stands for the system's
     * language. applied[0] tells whether the resources had another language before.
     */
    public static void setAppLanguage(Context context, String language, boolean[] applied) {
        if (language.matches(context.getString(R.string.SysDefault))) {
            language = Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        applied[0] = !language.equals(config.locale.getLanguage());
        config.setLocale(new Locale(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * The manifest's versionName.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Sets a to-do's status to Done, In Progress or Cancel, stores it and shows it in the list at
     * once.
     */
    public static void showOptionsDialog(final Context context, String title, String message, boolean cancelable,
                                         final TodoItem item, final ListView listView) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(cancelable);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int status = which == DialogInterface.BUTTON_POSITIVE ? R.string.Done
                        : which == DialogInterface.BUTTON_NEUTRAL ? R.string.In_Progress : R.string.Cancel;
                item.setStatus(context.getString(status));
                new RecordingStore(context).updateTodoStatus(item);
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        };
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.Done), listener);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.In_Progress), listener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.Cancel), listener);
        dialog.show();
    }
}
