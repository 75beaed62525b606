/*
 * Checks how call recordings get into the inbox and what can be done with them there. Some tests
 * place calls through Robolectric's telephony shadow with recorder and call. Others write a
 * zero-filled .3gp file to the cache and store a CallRecord straight into RecordingStore. Either
 * way, MainActivity is then started with permissions granted and its list is read back. Rows are
 * tapped, long-pressed and searched. The saved, starred, remarks, search and InboxActivity screens
 * are each checked to show the matching records.
 */
package com.torlavio.callrecorderforandroid;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordingsTest extends AppTest {

    private ListView inbox(MainActivity main) {
        ListView list = main.findViewById(R.id.listView3);
        // The list is refreshed from storage so that calls recorded after the activity started are
        // read into it.
        AppUtils.refreshList(list, main);
        return list;
    }

    private CallRecord addCall(String name, String number, int bytes) throws IOException {
        // The file gets the given number of zero bytes, so the record points to a real file of
        // known size.
        File file = File.createTempFile("call_", ".3gp", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        RecordingStore store = new RecordingStore(context);
        // Every record is stored with id 0 and the same fixed date and time.
        store.addRecord(new CallRecord(0, name, number, "2026-12-16", "10:00:00", "", 0, file.getPath(), false, false, false));
        // The newest record comes first, so index 0 is the one just added, read back from the
        // store.
        return store.getInboxItems().get(0);
    }

    @Test
    public void recordsCallsAndListsThemInTheInbox() {
        MainActivity main = startAppGranted();
        ShadowTelephonyManager phone = recorder(main);

        call(phone, "5551234", 1);
        ListView list = inbox(main);
        assertEquals(1, list.getCount());
        View row = row(list, 0);
        assertEquals("5551234", text(row, R.id.textViewName));
        assertEquals("5551234", text(row, R.id.textViewNumber));
        // Date and time are joined by one or more spaces, hence the " +" in the pattern.
        assertTrue(text(row, R.id.textViewDateTime).matches("\\d{4}-\\d\\d-\\d\\d +\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(R.drawable.incomimg, shadowOf(((ImageView) row.findViewById(R.id.imageViewCallType)).getDrawable()).getCreatedFromResId());
        // The row's record is looked up again by id to find its file, which must lie in the folder
        // AppUtils reports.
        File file = new File(new RecordingStore(context).getRecord(((CallRecord) list.getItemAtPosition(0)).getId()).getFilePath());
        assertTrue(file.exists());
        assertEquals(AppUtils.getRecordingFolder(context), file.getParentFile());

        call(phone, null, 6);
        row = row(inbox(main), 0);
        // A call with no number shows the New_Number string as both name and number.
        assertEquals(context.getString(R.string.New_Number), text(row, R.id.textViewName));
        assertEquals(context.getString(R.string.New_Number), text(row, R.id.textViewNumber));
        assertEquals(1, ((CallRecord) inbox(main).getItemAtPosition(0)).getCallType());
    }

    @Test
    public void outgoingCallWaitsForTheDelayAndTheSwitchOffRecordsNothing() {
        MainActivity main = startAppGranted();
        ShadowTelephonyManager phone = recorder(main);
        // MainActivity stores a 5 second delay on API 28 and later.
        call(phone, null, 4);
        assertEquals(0, inbox(main).getCount());

        // With the switch turned off, neither call is recorded.
        main.<android.support.v7.widget.SwitchCompat>findViewById(R.id.switch1).performClick();
        call(phone, "5551234", 1);
        call(phone, null, 6);
        assertEquals(0, inbox(main).getCount());
    }

    @Test
    public void tappingARowOpensThePlayer() throws IOException {
        addCall("Ann", "5551234", 3000);
        MainActivity main = startAppGranted();
        clickRow(main.findViewById(R.id.listView3), 0);
        MediaActivity player = follow(main, MediaActivity.class);
        assertEquals("Ann", text(player.getWindow().getDecorView(), R.id.med_textContact));
        assertEquals("5551234", text(player.getWindow().getDecorView(), R.id.textViewMed));
        // The player shows date and time separated by three spaces.
        assertEquals("2026-12-16   10:00:00", text(player.getWindow().getDecorView(), R.id.med_textDuration));
        // 3000 bytes over 1024 is 2.93, shown as 2 KB, so the size is rounded down.
        assertEquals("File size: 2 KB", text(player.getWindow().getDecorView(), R.id.textViewFileSize));
    }

    /** The inbox holding two calls, Bob's the newer. */
    private MainActivity annAndBob() throws IOException {
        addCall("Ann", "5551234", 1);
        addCall("Bob", "5559876", 1);
        return startAppGranted();
    }

    @Test
    public void inboxSearchFiltersByNameOrNumber() throws Exception {
        MainActivity main = annAndBob();
        ListView list = main.findViewById(R.id.listView3);
        // The search box is the action view of the menu's search item; its results are polled with
        // waitUntil rather than read at once.
        SearchView search = (SearchView) menu(main).findItem(R.id.action_search).getActionView();

        // "ann" matches Ann's name whatever its case, "9876" matches Bob's number, and an empty
        // query brings both back.
        search.setQuery("ann", false);
        waitUntil(() -> list.getCount() == 1 && "Ann".equals(((CallRecord) list.getItemAtPosition(0)).getName()));
        search.setQuery("9876", false);
        waitUntil(() -> list.getCount() == 1 && "Bob".equals(((CallRecord) list.getItemAtPosition(0)).getName()));
        search.setQuery("", false);
        waitUntil(() -> list.getCount() == 2);
    }

    @Test
    public void longPressSavesStarsAndAddsRemarks() throws IOException {
        MainActivity main = annAndBob();
        ListView list = main.findViewById(R.id.listView3);

        // Saving removes Bob from the inbox, so Ann moves up to row 0 for the next long presses.
        longClickRow(list, 0); // Bob: Save
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(1, list.getCount());
        longClickRow(list, 0); // Ann: Star
        shadowOf(dialog()).clickOnItem(1);
        longClickRow(list, 0); // Ann: Remarks
        // Item 2 opens a remarks dialog whose view is the text field.
        shadowOf(dialog()).clickOnItem(2);
        ((EditText) shadowOf(dialog()).getView()).setText("call back");
        click(dialog(), android.app.AlertDialog.BUTTON_POSITIVE);

        assertEquals("Bob", listed(SaveActivity.class));
        assertEquals("Ann", listed(StarredActivity.class));
        assertEquals("Ann", listed(RemarksActivity.class));
        clickRow(list, 0);
        MediaActivity player = follow(main, MediaActivity.class);
        assertEquals("Remarks: call back", text(player.getWindow().getDecorView(), R.id.med_textViewRem));
    }

    /** The one recording that the screen lists. */
    private String listed(Class<? extends Activity> screen) {
        // setupActivity takes the screen through create, start and resume, so its list is filled
        // without navigating to it.
        ListView list = Robolectric.setupActivity(screen).findViewById(R.id.listViewItems);
        assertEquals(1, list.getCount());
        return ((CallRecord) list.getItemAtPosition(0)).getName();
    }

    @Test
    public void searchScreenFindsSavedAndUnsavedRecordings() throws Exception {
        CallRecord saved = addCall("Ann", "5551234", 1);
        // Ann is saved, so she is out of the inbox, yet the search screen must still find her
        // beside the unsaved Annie.
        saved.setSaved(true);
        new RecordingStore(context).updateRecord(saved);
        addCall("Annie", "5550000", 1);
        addCall("Bob", "5559876", 1);

        MainActivity main = startAppGranted();
        drawer(main, R.id.nav_search);
        SearchActivity search = follow(main, SearchActivity.class);
        ListView list = search.findViewById(R.id.listViewItems);
        search.<EditText>findViewById(R.id.editTextSearch).setText("ann");
        waitUntil(() -> list.getCount() == 2);
        // With two rows and Bob not matching, the first row has to be one of the Ann records.
        assertFalse("Bob".equals(((CallRecord) list.getItemAtPosition(0)).getName()));
    }

    @Test
    public void inboxActivityListsTheInbox() throws IOException {
        addCall("Ann", "5551234", 1);
        // InboxActivity lists into listView, not the listView3 that MainActivity uses.
        ListView list = Robolectric.setupActivity(InboxActivity.class).findViewById(R.id.listView);
        assertEquals("Ann", text(row(list, 0), R.id.textViewName));
    }
}
