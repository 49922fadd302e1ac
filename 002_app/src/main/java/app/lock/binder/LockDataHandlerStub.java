package app.lock.binder;

import kotlin.jvm.internal.Intrinsics;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Receives callbacks from the lock service and moves all work onto the service's handler thread,
 * so onTransact returns immediately.
 */
public final class LockDataHandlerStub extends Binder implements IInterface {
    public final LockService service;

    public LockDataHandlerStub(
        LockService service) {
        this.service = service;
        attachInterface(this, "com.selnelio.write.room.ILockDataHandler");
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String descriptor = "com.selnelio.write.room.ILockDataHandler";
        // Only user transaction codes must carry the interface token; system codes skip the check.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(descriptor);
        }
        // This is Binder's interface-descriptor query, which is answered with the descriptor
        // string.
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(descriptor);
            return true;
        } else if (code == 1) {
            // Code 1 triggers the Flutter unlock notification through type 1, since any type other
            // than 0, 24 and 25 notifies Flutter.
            service.handler.post(new PermissionTipRunnable(service,1));
            reply.writeNoException();
            return true;
        } else if (code == 2) {
            String msg = data.readString();
            Intrinsics.checkNotNullParameter(msg, "msg");
            // Code 2 carries one message string and code 3 a string list; 24 and 25 select the
            // PermissionTipRunnable action.
            service.handler.post(new PermissionTipRunnable(service, msg, 24));
            reply.writeNoException();
            return true;
        } else if (code != 3) {
            return super.onTransact(code, data, reply, flags);
        } else {
            ArrayList msgs = data.createStringArrayList();
            Intrinsics.checkNotNullParameter(msgs, "msg");
            service.handler.post(new PermissionTipRunnable(service, msgs, 25));
            reply.writeNoException();
            return true;
        }
    }
}
