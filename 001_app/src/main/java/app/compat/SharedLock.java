/*
 * One process-wide object for synchronized blocks; code locking on LOCK excludes other code that
 * locks on it.
 */
package app.compat;

public abstract class SharedLock {

    public static final Object LOCK = new Object();
}
