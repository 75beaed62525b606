/*
 * Adapter for the recording lists, filled from RecordingStore by AppUtils.loadRecordings. getView
 * binds one CallRecord per row. The filter always searches the full copy taken at construction and
 * replaces the adapter's shown list with the matches, so a wider query brings back calls that an
 * earlier, narrower one hid.
 */
package com.torlavio.callrecorderforandroid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of recorded calls: name, number, date and time, and the call-type image. Its filter keeps
 * the calls whose name or number holds the query.
 */
public class InboxAdapter extends ArrayAdapter<CallRecord> {
    /**
     * A copy of its own, so filtering can clear the adapter's list without losing calls.
     */
    private final ArrayList<CallRecord> allRecords;
    /**
     * Kept for inflating rows in getView.
     */
    private final int layoutRes;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private Filter filter;

    public InboxAdapter(Context context, int layoutRes, ArrayList<CallRecord> records) {
        super(context, layoutRes, records);
        this.layoutRes = layoutRes;
        // Copied before any filtering, so it always holds every call the adapter started with.
        this.allRecords = new ArrayList<>(records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when there is one and inflates a new row only otherwise.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);

        CallRecord record = getItem(position);
        ((TextView) convertView.findViewById(R.id.textViewName)).setText(record.getName());
        String number = record.getNumber();
        ((TextView) convertView.findViewById(R.id.textViewNumber)).setText(
                number == null || number.isEmpty() ? getContext().getString(R.string.New_Number) : number);
        ((TextView) convertView.findViewById(R.id.textViewDateTime)).setText(record.getDate() + "   " + record.getTime());
        ((ImageView) convertView.findViewById(R.id.imageViewCallType)).setImageResource(
                record.getCallType() == 0 ? R.drawable.incomimg : R.drawable.outgoing);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // A null query becomes empty, and since contains("") is always true, every
                    // call matches. The query is lowercased, so ann matches Anna.
                    String query = constraint == null ? "" : constraint.toString().toLowerCase();
                    ArrayList<CallRecord> matches = new ArrayList<>();
                    for (CallRecord record : allRecords) {
                        // Names are compared in lowercase, while numbers are compared as stored.
                        if (record.getName().toLowerCase().contains(query) || record.getNumber().contains(query))
                            matches.add(record);
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Turning off auto-notify keeps clear and addAll from each refreshing the
                    // list; the single notifyDataSetChanged at the end does it, and also turns
                    // auto-notify back on.
                    setNotifyOnChange(false);
                    clear();
                    addAll((List<CallRecord>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
