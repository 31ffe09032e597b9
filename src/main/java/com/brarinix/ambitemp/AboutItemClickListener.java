/*
 * Opens an external page for a tapped about row, choosing the target by comparing the row's label
 * with string resources. The version and buy rows open a store listing for app_package or
 * app_another_package. Each tries the market_urlpart address first and falls back to an https
 * store_urlpart address when no activity handles it. The homepage row opens app_url over http.
 */
package com.brarinix.ambitemp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.brarinix.ambitemp.free.R;

class AboutItemClickListener implements AdapterView.OnItemClickListener {
	final AboutActivity activity;

	AboutItemClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		// A null item skips every branch, and a label matching none of the three resources also
		// does nothing.
		AboutItem row = (AboutItem)parent.getItemAtPosition(position);
		if (row != null) {
			intent = new Intent("android.intent.action.VIEW");
			if (row.label.equals(this.activity.getString(R.string.about_version))) {
				try {
					this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.getString(R.string.market_urlpart) + activity.getString(R.string.app_package))));
				} catch (ActivityNotFoundException e) {
					// Reached only when no installed activity accepts the market address.
					this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://" + activity.getString(R.string.store_urlpart) + activity.getString(R.string.app_package))));
				}
			} else if (row.label.equals(this.activity.getString(R.string.about_homepage))) {
				intent.setData(Uri.parse("http://" + activity.getString(R.string.app_url)));
				this.activity.startActivity(intent);
			} else if (row.label.equals(this.activity.getString(R.string.about_buy))) {
				try {
					this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.getString(R.string.market_urlpart) + activity.getString(R.string.app_another_package))));
				} catch (ActivityNotFoundException e) {
					this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://" + activity.getString(R.string.store_urlpart) + activity.getString(R.string.app_another_package))));
				}
			}
		}
	}
}
