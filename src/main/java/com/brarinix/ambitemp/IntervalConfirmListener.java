/*
 * Handles OK in the refresh-interval dialog by combining the picked hours and minutes into minutes
 * and showing a toast when the result is outside 5..480. It saves and notifies the service only
 * when the result differs from the current setting.
 */
package com.brarinix.ambitemp;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Toast;

import com.brarinix.ambitemp.free.R;

class IntervalConfirmListener implements DialogInterface.OnClickListener {
    final SettingsItemClickListener owner;
    final Context context;

    IntervalConfirmListener(SettingsItemClickListener owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For example, 1 hour 35 minutes gives 95, and the largest pick, 8:59, gives 539, which
        // triggers the too-big toast.
        int interval = owner.activity.pickedHours * 60 + owner.activity.pickedMinutes;
        if(interval < 5)
            Toast.makeText(context, owner.activity.getString(R.string.text_interval_too_small), Toast.LENGTH_LONG).show();
        else if (interval > 480)
            Toast.makeText(context, owner.activity.getString(R.string.text_interval_too_big), Toast.LENGTH_LONG).show();

        interval = Units.clampInt(interval, 5, 480);

        if (owner.activity.settings.refreshInterval != interval) {
            owner.activity.settings.refreshInterval = interval;
            owner.activity.saveSettings();
            owner.activity.notifyService("com.brarinix.ambitemp.INTERVAL_CHANGED");
        }

        // refresh settings list
        ((SettingsAdapter)((ListView) owner.activity.findViewById(R.id.listSettings)).getAdapter()).notifyDataSetChanged();
    }
}
