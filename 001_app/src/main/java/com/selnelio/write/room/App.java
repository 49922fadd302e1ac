/*
 * Creates the shared LockManager at startup; activities and services read it through dataManager.
 */
package com.selnelio.write.room;

import android.app.Application;

import app.brirara.LockManager;

public class App extends Application {
    public LockManager dataManager;

    @Override
    public final void onCreate() {
        super.onCreate();
        this.dataManager = new LockManager(this);
    }
}
