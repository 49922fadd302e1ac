/*
 * Binds to the room app's LockService; onServiceConnected wraps the binder in a
 * LockControllerProxy and registers a LockDataHandlerStub through transaction 5 before marking the
 * session connected. The connected flag and lockController are shared with later calls, so
 * checkPermission (code 1) and getStatus (code 2) depend on a completed connect. Each transaction
 * here writes the ILockController interface token first, reads the remote exception status from
 * the reply, and recycles both parcels in finally. setEnabled(false) unbinds an open session.
 */
package app.lock.binder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.Toast;

import app.bridge2.BoolCallback;
import app.bridge2.ResultCallback;
import app.bridge2.ToggleValue;

import com.selnelio.write.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

import plugin.PluginBinding;

/**
 * The writing app's session with the room app: binds the room's LockService and calls it over
 * ILockController.
 */
public final class LockService implements ServiceConnection {
    public final MainActivity host;
    public final PluginBinding binding;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Tracks the setEnabled value; only false has an effect here, unbinding a live session.
     */
    public boolean enabled;
    /**
     * Set once the code 5 registration succeeds and cleared on unbind or disconnect; connect
     * answers at once while it is true.
     */
    public boolean connected;
    public boolean unlocked;
    /**
     * Assigned on each onServiceConnected, even when the registration that follows fails.
     */
    public LockController lockController;
    public Integer permissionFlags;
    public BoolCallback pendingCallback;
    public BoolCallback installCallback;
    /** Answered once the bind asked by connect is made. */
    public ResultCallback connectCallback;

    public LockService(MainActivity host, PluginBinding binding) {
        this.host = host;
        this.binding = binding;
    }

    /** Turning off unbinds the room. */
    public boolean setEnabled(boolean value) {
        this.enabled = value;
        if (!value && this.connected) {
            this.host.unbindService(this);
            this.connected = false;
        }
        return this.enabled;
    }

    /** true once connected, false when the bind is refused, true at once when already connected. */
    public void connect(ResultCallback callback) {
        if (this.connected) {
            callback.onSuccess(Boolean.TRUE);
            return;
        }
        // Stored before binding because the answer arrives later, in onServiceConnected.
        this.connectCallback = callback;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.selnelio.write.room", "com.selnelio.write.room.service.LockService"));
        // BIND_AUTO_CREATE starts the service if it is not running; a false return means no
        // connection will come, so the callback is cleared and told false right away.
        if (!this.host.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            this.connectCallback = null;
            callback.onSuccess(Boolean.FALSE);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LockControllerProxy proxy = new LockControllerProxy();
        proxy.binder = service;
        this.lockController = proxy;
        // The callback is taken and cleared first, so each connect is answered at most once.
        ResultCallback callback = this.connectCallback;
        this.connectCallback = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.selnelio.write.room.ILockController");
            // Code 5 registers this app's data handler with the room.
            data.writeStrongBinder(new LockDataHandlerStub(this));
            // Flag 0 makes the call synchronous, waiting for the reply; readException rethrows an
            // exception the room wrote into it.
            service.transact(5, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // On failure connected stays false, although lockController already holds the proxy.
            if (callback != null) {
                callback.onError(e);
            }
            return;
        } finally {
            reply.recycle();
            data.recycle();
        }
        this.connected = true;
        if (callback != null) {
            callback.onSuccess(Boolean.TRUE);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; lockController keeps the proxy for the dead binder.
        this.connected = false;
    }

    /** Code 1: whether the room has the permissions it needs (flag: the room toasts when not). */
    public boolean checkPermission(boolean flag) {
        if (this.lockController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lockController");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.selnelio.write.room.ILockController");
            data.writeInt(flag ? 1 : 0);
            this.lockController.asBinder().transact(1, data, reply, 0);
            reply.readException();
            // A nonzero int in the reply means true.
            return reply.readInt() != 0;
        } catch (RemoteException e) {
            // RemoteException leaves unchecked through sneakyThrow, so callers get it without a
            // throws clause.
            throw sneakyThrow(e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** Code 2: the permission bits the room shows and those granted. */
    public ToggleValue getStatus() {
        // Requires a completed connect; otherwise throws a Throwable with a fixed message.
        if (!this.connected) {
            throw sneakyThrow(new Throwable("未连接小黑屋"));
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.selnelio.write.room.ILockController");
            this.lockController.asBinder().transact(2, data, reply, 0);
            reply.readException();
            int[] bits = reply.createIntArray();
            ToggleValue toggleValue = new ToggleValue();
            // The first two ints become show and value, widened to long; a reply of [3, 1] gives
            // show 3, value 1.
            toggleValue.show = (long) bits[0];
            toggleValue.value = (long) bits[1];
            return toggleValue;
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** The installed room app's versionName, null when it is not installed. */
    public String getDetails() {
        try {
            return this.host.getPackageManager().getPackageInfo("com.selnelio.write.room", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void showTip(String text) {
        Toast.makeText(this.host, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Copies input into file in 8 KB chunks until read returns -1; the file is truncated first,
     * and both streams are closed even when a read or write fails.
     */
    public static void writeFile(File file, InputStream input) throws IOException {
        try (InputStream in = input; FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked throwable escapes unchecked; the
        // RuntimeException return type lets callers write throw sneakyThrow(e) to end a branch.
        throw (T) thrown;
    }
}
