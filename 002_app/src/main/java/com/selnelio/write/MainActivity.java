/*
 * Registers one message channel for each name in HOST_API. Every handler is a MethodHandler that
 * holds the same LockBinderImpl and that name's index, so the array order must match the index
 * order MethodHandler dispatches on. Results the service waits for come back through
 * onActivityResult: request 100 settles a pending install callback, and the other listed codes
 * restart the permission tip check.
 */
package com.selnelio.write;

import android.content.Intent;
import android.content.pm.PackageManager;

import activity.ActivityLauncher;

import app.bridge2.BoolCallback;
import app.bridge2.MethodHandler;
import app.bridge2.StandardCodec;
import app.intent.IntentFileReceiverPlugin;
import app.lock.binder.LockBinderImpl;
import app.lock.binder.LockService;
import app.lock.binder.PermissionTipRunnable;

import channel.MessageChannel;

import plugin.PluginBinding;

/**
 * The writing app's start: answers the Dart side's host API and hears the activity results.
 */
public class MainActivity extends ActivityLauncher {
    /** The host API channels, in MethodHandler's index order. */
    static final String[] HOST_API = {"isEnabled", "setEnabled", "getStatus", "getPermissionTips",
        "requestPermissions", "listInstalledApps", "getAppList", "unlockRoom", "restore", "addApp",
        "leaveLock", "isConnected", "getDetails", "installRoom", "connect"};

    /**
     * Null until configureFlutterEngine runs. onActivityResult reads it without a null check.
     */
    public LockService service;

    @Override
    public void configureFlutterEngine(PluginBinding binding) {
        this.service = new LockService(this, binding);
        LockBinderImpl impl = new LockBinderImpl(this.service);
        // Example: index 7 registers the unlockRoom channel with MethodHandler(impl, 7). Inserting
        // a name in the middle of the array shifts every later index.
        for (int i = 0; i < HOST_API.length; i++) {
            new MessageChannel(binding.messenger, "dev.flutter.pigeon.bailing_mobile.WriteRoomHostApi." + HOST_API[i],
                StandardCodec.INSTANCE, null).setMessageHandler(new MethodHandler(impl, i));
        }
        addPlugin(new IntentFileReceiverPlugin());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // The installer has returned: answer whether the room app is installed now.
                BoolCallback callback = this.service.installCallback;
                // The callback is cleared before it is answered, so a second result 100 answers
                // nothing.
                if (callback != null) {
                    this.service.installCallback = null;
                    boolean installed;
                    try {
                        // getPackageInfo throws NameNotFoundException for a package that is not
                        // installed. The result code is not consulted.
                        getPackageManager().getPackageInfo("com.selnelio.write.room", 0);
                        installed = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        installed = false;
                    }
                    callback.onSuccess(installed);
                }
                break;
            case 222:
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
                // Back from the room's LaunchActivity or a settings screen: check the next bit.
                this.service.handler.post(new PermissionTipRunnable(this.service, 0));
                break;
            default:
                break;
        }
    }
}
