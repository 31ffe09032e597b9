/*
 * Feeds SettingsItem rows to the settings list, building each row view through the item's own
 * createView and marking Header rows as not enabled.
 */
package com.brarinix.ambitemp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

class SettingsAdapter extends ArrayAdapter<SettingsItem> {
    private final LayoutInflater inflater;
    final SettingsActivity activity;

    SettingsAdapter(SettingsActivity activity, Context context, List<SettingsItem> objects) {
        super(context, 0, objects);
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returning false makes the list ask isEnabled for each row.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).type != RowType.Header;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call builds a fresh row view.
        return getItem(position).createView(inflater);
    }
}
