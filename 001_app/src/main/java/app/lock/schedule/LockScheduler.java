/*
 * Holds the LockManager together with a single-thread ScheduledThreadPoolExecutor and a TaskWorker
 * built with 3 and this scheduler; the worker is created last, after both other fields are set.
 */
package app.lock.schedule;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import app.brirara.LockManager;

import tasks.TaskWorker;

/**
 * 对黑屋子里的任务的调度器
 */
public final class LockScheduler {

    public final LockManager manager;
    public final TaskWorker worker;
    public final ScheduledThreadPoolExecutor executor;

    public LockScheduler(LockManager manager) {
        this.manager = manager;
        this.executor = new ScheduledThreadPoolExecutor(1);
        this.worker = new TaskWorker(3, this);
    }

}
