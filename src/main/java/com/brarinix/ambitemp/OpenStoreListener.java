/*
 * Opens the store page of the package named by app_another_package, first with a URI built from
 * market_urlpart. If no activity handles that URI, it retries with an https URI built from
 * store_urlpart.
 */
package com.brarinix.ambitemp;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brarinix.ambitemp.free.R;

class OpenStoreListener implements DialogInterface.OnClickListener{
    final SettingsActivity activity;

    OpenStoreListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.getString(R.string.market_urlpart) + activity.getString(R.string.app_another_package))));
        } catch (ActivityNotFoundException ex) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://" + activity.getString(R.string.store_urlpart) + activity.getString(R.string.app_another_package))));
        }
    }
}
