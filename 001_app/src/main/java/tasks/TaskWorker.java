package tasks;

import app.lock.schedule.LockScheduler;

/**
 * The room's watch, run every second on the scheduler's executor.
 */
public final class TaskWorker implements Runnable {

    public final int kind;
    public final LockScheduler scheduler;

    public TaskWorker(int kind, LockScheduler scheduler) {
        this.kind = kind;
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        // An exception escaping a scheduleAtFixedRate task stops every later run, so all are
        // swallowed.
        try {
            scheduler.manager.checkForegroundApp();
        } catch (Throwable ignored) {
        }
    }
}
