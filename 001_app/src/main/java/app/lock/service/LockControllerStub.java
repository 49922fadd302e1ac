/*
 * Server side of the ILockController Binder interface. onTransact checks the interface token for
 * call codes, answers the descriptor query, then dispatches codes 1 to 10 to the LockService's
 * LockManager: permission checks and guides, installing a data-handler callback, listing installed
 * and blacklisted apps, starting, restoring or stopping a lock, and opening an app. Each
 * successful call writes writeNoException before any result, so the caller's readException passes
 * before results are read. A failing call is rethrown as IllegalArgumentException.
 */
package app.lock.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.helpers.AppHelper;

import com.selnelio.write.room.service.LockService;

import java.util.ArrayList;

import app.brirara.LockConfig;
import app.brirara.LockDataHandler;
import app.brirara.LockManager;

/**
 * 直接操作 LockManager 的服务端 Binder 实体
 */
public final class LockControllerStub extends Binder implements IInterface {

    public final LockService service;

    public LockControllerStub(LockService service) {
        this.service = service;
        // Registers this object under the descriptor, so an in-process queryLocalInterface with
        // the same string returns it directly instead of going through transact.
        attachInterface(this, "com.selnelio.write.room.ILockController");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only user call codes carry an interface token; system codes such as
        // INTERFACE_TRANSACTION skip the check. A token mismatch throws before any dispatch.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.selnelio.write.room.ILockController");
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.selnelio.write.room.ILockController");
            return true;
        }
        switch (code) {
            case 1: {
                // Booleans travel as ints; any nonzero value means true.
                boolean toast = data.readInt() != 0;
                boolean result;
                try {
                    result = service.dataManager.hasAllPermissions(toast);
                } catch (Throwable e) {
                    // Only the message survives the wrapping. Binder reports
                    // IllegalArgumentException back to a caller that reads the reply with
                    // readException.
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 2: {
                int[] results;
                try {
                    results = service.dataManager.checkPermissions(service);
                } catch (Throwable e) {
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
                reply.writeNoException();
                // writeIntArray writes the length and then each value; a null array is written as
                // length -1.
                reply.writeIntArray(results);
                return true;
            }
            case 3: {
                int permission = data.readInt();
                String result;
                try {
                    // Static lookup that does not touch the service's manager; the int read above
                    // selects the guide text.
                    result = LockManager.getPermissionGuide(permission);
                } catch (Throwable e) {
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case 4: {
                int permission = data.readInt();
                try {
                    service.dataManager.openPermissionSettings(service, permission);
                } catch (Throwable e) {
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
                reply.writeNoException();
                return true;
            }
            case 5: {
                // Stays null when the caller sends a null binder, so the assignment below clears
                // any previously installed handler.
                LockDataHandler handler = null;
                IBinder b = data.readStrongBinder();
                if (b != null) {
                    IInterface local = b.queryLocalInterface("com.selnelio.write.room.ILockDataHandler");
                    // An in-process caller gets its own LockDataHandler object back. A remote
                    // binder is wrapped in a new LockDataHandler whose remote field is later used
                    // for transact calls, as EscapeHintClickListener does.
                    if (local instanceof LockDataHandler) {
                        handler = (LockDataHandler) local;
                    } else {
                        handler = new LockDataHandler();
                        handler.remote = b;
                    }
                }
                try {
                    service.dataManager.dataHandler = handler;
                } catch (Throwable e) {
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
                reply.writeNoException();
                return true;
            }
            case 6: {
                ArrayList result;
                try {
                    result = service.dataManager.getInstalledApps();
                } catch (Throwable e) {
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
                reply.writeNoException();
                AppHelper.writeParcelableList(reply, result);
                return true;
            }
            case 7: {
                ArrayList result;
                try {
                    LockManager manager = service.dataManager;
                    // Capacity 3 matches the three blacklist slots. Null slots are skipped, so the
                    // list holds 0 to 3 entries in first, second, third order; with only the
                    // second slot set, it has one element.
                    result = new ArrayList<>(3);
                    String first = manager.firstBlackPackage;
                    Context context = manager.app;
                    if (first != null) {
                        PackageManager packageManager = context.getPackageManager();
                        // getPackageInfo throws for a package that is not installed. The whole
                        // call then fails instead of returning a partial list.
                        result.add(AppHelper.toAppInfo(packageManager, packageManager.getPackageInfo(first, 0)));
                    }
                    String second = manager.secondBlackPackage;
                    if (second != null) {
                        PackageManager packageManager = context.getPackageManager();
                        result.add(AppHelper.toAppInfo(packageManager, packageManager.getPackageInfo(second, 0)));
                    }
                    String third = manager.thirdBlackPackage;
                    if (third != null) {
                        PackageManager packageManager = context.getPackageManager();
                        result.add(AppHelper.toAppInfo(packageManager, packageManager.getPackageInfo(third, 0)));
                    }
                } catch (Throwable e) {
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
                reply.writeNoException();
                AppHelper.writeParcelableList(reply, result);
                return true;
            }
            case 8: {
                LockConfig config = null;
                // Parcelable marker: 0 leaves config null and calls restoreLock(true); any other
                // value reads a LockConfig and starts a lock with reason "enter".
                if (data.readInt() != 0) {
                    config = LockConfig.CREATOR.createFromParcel(data);
                }
                try {
                    if (config == null) {
                        service.dataManager.restoreLock(true);
                    } else {
                        service.dataManager.startLock(true, config, "enter");
                    }
                } catch (Throwable e) {
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
                reply.writeNoException();
                return true;
            }
            case 9: {
                String packageName = data.readString();
                String label = data.readString();
                try {
                    service.dataManager.openApp(packageName, label);
                } catch (Throwable e) {
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
                reply.writeNoException();
                return true;
            }
            case 10: {
                try {
                    service.dataManager.stopLock();
                } catch (Throwable e) {
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
                reply.writeNoException();
                return true;
            }
            default:
                // Unknown codes, and system codes other than the descriptor query, fall through to
                // Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }

}
