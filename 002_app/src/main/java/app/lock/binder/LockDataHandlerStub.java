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
        LockService state) {
        this.service = state;
        attachInterface(this, "com.selnelio.write.room.ILockDataHandler");
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        String str = "com.selnelio.write.room.ILockDataHandler";
        // Only user transaction codes, those up to 0xFFFFFF, must carry the interface token;
        // system codes skip the check.
        if (i >= 1 && i <= 16777215) {
            parcel.enforceInterface(str);
        }
        LockService lockService;
        // This is Binder's interface-descriptor query, which is answered with the descriptor
        // string.
        if (i == 1598968902) {
            parcel2.writeString(str);
            return true;
        } else if (i == 1) {
            lockService = this.service;
            // Code 1 triggers the Flutter unlock notification through type 1, since any type other
            // than 0, 24 and 25 notifies Flutter.
            lockService.handler.post(new PermissionTipRunnable(lockService,1));
            parcel2.writeNoException();
            return true;
        } else if (i == 2) {
            String readString = parcel.readString();
            Intrinsics.checkNotNullParameter(readString, "msg");
            lockService = this.service;
            // Code 2 carries one message string and code 3 a string list; 24 and 25 select the
            // PermissionTipRunnable action.
            lockService.handler.post(new PermissionTipRunnable(lockService, readString, 24));
            parcel2.writeNoException();
            return true;
        } else if (i != 3) {
            return super.onTransact(i, parcel, parcel2, i2);
        } else {
            ArrayList createStringArrayList = parcel.createStringArrayList();
            Intrinsics.checkNotNullParameter(createStringArrayList, "msg");
            lockService = this.service;
            lockService.handler.post(new PermissionTipRunnable(lockService, createStringArrayList, 25));
            parcel2.writeNoException();
            return true;
        }
    }
}
