/*
 * Shows no UI: it reads the int extra "openPermission", passes a positive value with this activity
 * to LockManager.openPermissionSettings, sets RESULT_OK and finishes.
 */
package com.selnelio.write.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.brirara.LockManager;

public class LaunchActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            int bit = 0;
            // If the extra is absent, bit stays 0 and no settings screen is opened.
            if(intent.hasExtra("openPermission")) {
                bit = intent.getExtras().getInt("openPermission");
            }
            App app = (App) getApplication();
            LockManager dataManager = app.dataManager;
            if(bit>0) {
                dataManager.openPermissionSettings(this, bit);
            }
            setResult(Activity.RESULT_OK);
        } catch (Throwable t) {
            finish();
            return;
        }
        finish();
    }
}
