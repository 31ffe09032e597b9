/*
 * Opens the About screen from the main screen's menu and checks its list row by row. The test
 * builds AboutActivity from the intent the menu click started, then for each of the four rows
 * compares the drawn title and clicks the row. A clicked row must start an activity whose data is
 * the expected store or web address; the last row starts none, so its null expected value is
 * compared against a missing intent.
 */
package com.brarinix.ambitemp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinix.ambitemp.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The About screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void rowsShowTheVersionAndOpenTheirPages() {
        MainActivity main = App.silentScreen();
        shadowOf(main).clickMenuItem(R.id.action_about);
        Intent intent = shadowOf(main).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        ListView list = (ListView) about.findViewById(R.id.listAbout);
        assertEquals(4, list.getCount());
        String[] titles = {"Version 1.0", "Full version", "Homepage", "What's new"};
        String[] pages = {"market://details?id=com.brarinix.ambitemp.free", "market://details?id=com.brarinix.ambitemp",
                "http://www.brarinix.com/ambitemp", null};
        for (int position = 0; position < 4; position++) {
            View row = list.getAdapter().getView(position, null, list);
            assertEquals(titles[position], ((TextView) row.findViewById(R.id.title)).getText().toString());
            list.performItemClick(row, position, position);
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(pages[position], page == null ? null : page.getDataString());
        }
    }
}
