/*
 * Holds the zero the proxy uses as transaction flags and as its absent-request marker.
 */
package app.lock.binder;

import android.os.Binder;

public abstract class LockControllerStub extends Binder implements LockController {
    public static final int NO_FLAGS = 0;
}
