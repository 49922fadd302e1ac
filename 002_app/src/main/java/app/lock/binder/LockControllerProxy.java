/*
 * Client side of the lock controller interface. Each method marshals its arguments behind the
 * interface token, makes a synchronous transaction on the wrapped binder and rethrows any
 * exception that the reply records.
 */
package app.lock.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class LockControllerProxy implements LockController {
    /**
     * Must be set before any call, because every transaction goes through it.
     */
    public IBinder binder;

    public IBinder asBinder() {
        return this.binder;
    }

    public void sendUnlockInfo(UnlockRequest request) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.selnelio.write.room.ILockController");
            // A leading 1 marks a present request and 0 an absent one, so the remote side knows
            // whether to read the request fields.
            if (request != null) {
                data.writeInt(1);
                request.writeToParcel(data, LockControllerStub.NO_FLAGS);
            } else {
                data.writeInt(LockControllerStub.NO_FLAGS);
            }
            this.binder.transact(8, data, reply, LockControllerStub.NO_FLAGS);
            reply.readException();
            reply.recycle();
            data.recycle();
        } catch (Throwable th) {
            reply.recycle();
            data.recycle();
            throw sneakyThrow(th);
        }
    }

    public void resetLock() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.selnelio.write.room.ILockController");
            this.binder.transact(10, data, reply, LockControllerStub.NO_FLAGS);
            reply.readException();
            reply.recycle();
            data.recycle();
        } catch (Throwable th) {
            reply.recycle();
            data.recycle();
            throw th;
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
