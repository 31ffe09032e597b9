/*
 * Activity with no screen that finishes as soon as it is created; MainService launches it when its
 * task is removed.
 */
package com.brarinix.ambitemp;

import android.app.Activity;
import android.os.Bundle;

public class ServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
