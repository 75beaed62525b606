/*
 * Binds each SettingsItem to a settings_layout row, reusing recycled rows and setting every field
 * on each bind.
 */
package com.torlavio.callrecorderforandroid;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of settings_layout: title, summary and, for switch items, the switch with its stored value.
 */
public class SettingsAdapter extends ArrayAdapter<SettingsItem> {
    private final int layoutRes;

    public SettingsAdapter(Context context, int layoutRes, ArrayList<SettingsItem> items) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; everything below is set again, so no value from its
        // previous item remains.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);

        SettingsItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.textViewSettingsTitle)).setText(item.getTitle());
        TextView summary = convertView.findViewById(R.id.textViewSettingsSummary);
        summary.setText(item.getSummary());
        // An empty summary, as switch rows have, hides the line so that the title stands alone.
        summary.setVisibility(item.getSummary().isEmpty() ? View.GONE : View.VISIBLE);
        SwitchCompat sw = convertView.findViewById(R.id.checkBoxSettings);
        sw.setVisibility(item.hasSwitch() ? View.VISIBLE : View.GONE);
        // The checked state is set only for switch rows, reading the preference through isChecked
        // each time.
        if (item.hasSwitch()) sw.setChecked(item.isChecked());
        return convertView;
    }

    /**
     * Changes the item in place and redraws. SettingsActivity calls it after a language pick.
     */
    public void updateSummary(String summary, int position) {
        getItem(position).setSummary(summary);
        notifyDataSetChanged();
    }
}
