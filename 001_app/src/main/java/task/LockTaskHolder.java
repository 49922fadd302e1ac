/*
 * Bundles a LockManager with a one-thread scheduled executor and an OverlayTask built with 8 and
 * this holder, all created once in the constructor.
 */
package task;

import app.overlay.LockManager;
import app.overlay.OverlayTask;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class LockTaskHolder {

    public final LockManager lockManager;

    public final ScheduledThreadPoolExecutor executor;

    public final OverlayTask scheduler;

    public LockTaskHolder(LockManager lockManager) {
        this.lockManager = lockManager;
        // A single core thread runs scheduled tasks one at a time.
        this.executor = new ScheduledThreadPoolExecutor(1);
        this.scheduler = new OverlayTask(8, this);
    }
}
