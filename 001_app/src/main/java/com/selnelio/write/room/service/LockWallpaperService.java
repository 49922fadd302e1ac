/*
 * Live wallpaper service whose lifetime is reported to LockManager. onCreate calls
 * setPermissionBit(8, true, true), and onDestroy makes the same call with false as the last
 * argument. Each engine it creates is a LockWallpaperEngine.
 */
package com.selnelio.write.room.service;

import android.service.wallpaper.WallpaperService;
import android.util.Log;

import com.selnelio.write.room.App;

import app.brirara.LockManager;

import app.lock.service.LockWallpaperEngine;

public class LockWallpaperService extends WallpaperService {
    public LockManager dataManager;

    @Override
    public final void onCreate() {
        super.onCreate();
        App app = (App) this.getApplication();
        dataManager = app.dataManager;
        dataManager.setPermissionBit(8, true, true);
        Log.d("appdev", "LockWallpaperService onCreate");
    }

    @Override
    public final WallpaperService.Engine onCreateEngine() {
        Log.d("appdev", "LockWallpaperService onCreateEngine");
        return new LockWallpaperEngine(this);
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.d("appdev", "LockWallpaperService onDestroy");
        dataManager.setPermissionBit(8, true, false);
    }
}
