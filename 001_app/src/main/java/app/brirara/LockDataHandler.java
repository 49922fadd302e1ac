package app.brirara;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Client side of the writing app's ILockDataHandler (1 = escaped, 2 = one log line); callers
 * transact on remote directly.
 */
public final class LockDataHandler implements IInterface {

    /**
     * Transactions on it start with the token com.selnelio.write.room.ILockDataHandler.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
