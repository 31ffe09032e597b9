/*
 * Holds one row of the about list: its label, its detail text and the activity that owns it.
 */
package com.brarinix.ambitemp;

class AboutItem {
    final AboutActivity activity;
    final String detail;
    final String label;

    AboutItem(AboutActivity activity, String label, String detail) {
        this.activity = activity;
        this.label = label;
        this.detail = detail;
    }

}
