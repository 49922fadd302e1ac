package app.lock.binder;

import android.os.IInterface;

/**
 * The room's ILockController as this app sees it; LockControllerProxy makes the calls.
 */
public interface LockController extends IInterface {
}
