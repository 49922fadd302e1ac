/*
 * Bound service whose binder is a LockControllerStub built with this service; onCreate takes the
 * shared LockManager from App.
 */
package com.selnelio.write.room.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selnelio.write.room.App;

import app.brirara.LockManager;

import app.lock.service.LockControllerStub;

public class LockService extends Service {

    /**
     * Built together with the service object, so it already exists when onBind hands it out.
     */
    public final LockControllerStub binder = new LockControllerStub(this);

    public LockManager dataManager;

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        App app = (App) this.getApplication();
        dataManager = app.dataManager;
    }
}
