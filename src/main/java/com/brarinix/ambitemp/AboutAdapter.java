/*
 * Fills each row of an about list: ArrayAdapter supplies the row view, and its title and text
 * fields are filled from the AboutItem at the same position in a separate list, in the activity's
 * text color. The first row's title also shows the app version.
 */
package com.brarinix.ambitemp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brarinix.ambitemp.free.R;

import java.util.ArrayList;
import java.util.List;

class AboutAdapter extends ArrayAdapter {
    final AboutActivity activity;
    final ArrayList items;

    /**
     * objects sets the row count and aboutItems supplies the row content, so aboutItems needs an
     * entry for every position of objects.
     */
    AboutAdapter(AboutActivity activity, Context context, int resource, int textViewResourceId, List objects, ArrayList aboutItems) {
        super(context, resource, textViewResourceId, objects);
        this.activity = activity;
        items = aboutItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.title);
            if (position == 0) {
                textView.setText((((AboutItem) items.get(position)).label + " " + AppSettings.getAppVersion(getContext())));
            } else {
                textView.setText(((AboutItem) items.get(position)).label);
            }

            textView.setTextColor(activity.textColor);
            textView = (TextView) view.findViewById(R.id.text);
            textView.setText(((AboutItem) items.get(position)).detail);
            textView.setTextColor(activity.textColor);
        }

        return view;
    }
}
