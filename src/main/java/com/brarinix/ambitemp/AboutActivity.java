/*
 * Shows a list of about entries, themed by the caller's "isThemeLight" extra. A buy entry is added
 * only when Units.isAvailable() returns false. Clicks on the list go to AboutItemClickListener,
 * and the up arrow closes the screen.
 */
package com.brarinix.ambitemp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.brarinix.ambitemp.free.R;

import java.util.ArrayList;

public class AboutActivity extends android.support.v7.app.AppCompatActivity {

	int textColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// White is kept unless the light theme is chosen.
		textColor = Color.WHITE;
		
		Bundle extras = getIntent().getExtras();

		// With no extras the dark theme is used, the same as extras with the flag false.
		if (extras != null) {
			boolean isThemeLight = extras.getBoolean("isThemeLight");

			if (isThemeLight) {
				// The theme is set before super.onCreate so that it applies when the views are
				// built.
				setTheme(R.style.Light);
				textColor = Color.BLACK;
			}
			else {
				setTheme(R.style.Dark);
			}
		}
		else {
			setTheme(R.style.Dark);
		}

		// Nothing in this class changes this result afterwards.
		setResult(RESULT_CANCELED);

		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_about);

		ArrayList<AboutItem> items = new ArrayList<AboutItem>();
		items.add(new AboutItem(this, getString(R.string.about_version), getString(R.string.about_rate)));

		if (!Units.isAvailable()) {
			items.add(new AboutItem(this, getString(R.string.about_buy), getString(R.string.about_buy_2)));
		}

		items.add(new AboutItem(this, getString(R.string.about_homepage), getString(R.string.app_url)));
		items.add(new AboutItem(this, getString(R.string.about_whatsnew), getString(R.string.about_features)));

		AboutAdapter adapter = new AboutAdapter(this, this, R.layout.list_item, R.id.title, items, items);
		ListView listView = (ListView) findViewById(R.id.listAbout);
		listView.setAdapter(adapter);
		// Clearing the divider and setting its height to 0 draws the rows with no gap.
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AboutItemClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled;

		switch (item.getItemId()) {
		// The up button finishes the activity and reports the item as handled. Other items go to
		// the superclass.
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
}
