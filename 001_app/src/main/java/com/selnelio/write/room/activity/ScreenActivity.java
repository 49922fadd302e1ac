package com.selnelio.write.room.activity;

import android.os.Bundle;

import com.selnelio.write.room.App;

import java.lang.ref.WeakReference;

import app.lock.ui.LockBaseActivity;

/**
 * Started while the screen is off; the screen-on broadcast finishes it through activityRef.
 */
public class ScreenActivity extends LockBaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Recorded after super.onCreate; the reference is weak so a destroyed activity is not
        // kept.
        super.onCreate(savedInstanceState);
        ((App) getApplication()).dataManager.activityRef = new WeakReference<>(this);
    }
}
