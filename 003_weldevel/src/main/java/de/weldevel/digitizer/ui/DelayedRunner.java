package de.weldevel.digitizer.ui;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Control;

public final class DelayedRunner {
    volatile Control control;
    private long delayMillis = 400;

    private ScheduledFuture pending;

    private Runnable task;

    public DelayedRunner(final Control control, final long millis) {
        this.pending = null;
        this.task = new DelayedTask(this);
        
        this.control = control;
        this.delayMillis = millis;
    }

    public void schedule() {
        // Only an unfinished task is cancelled, without interrupting one that is already running.
        if (this.pending != null && !this.pending.isDone()) {
            this.pending.cancel(false);
        }
        // Each call restarts the delay, so bursts of calls end in one run delayMillis after the last.
        this.pending = de.weldevel.digitizer.DataExporter.getScheduler().schedule(this.task, this.delayMillis,
                TimeUnit.MILLISECONDS);
    }

    // hands the delayed work over to the UI thread of the control
    static void runOnDisplay(final DelayedRunner runner) {
        // asyncExec queues the work on the display thread instead of running it on the scheduler
        // thread.
        runner.control.getDisplay().asyncExec(new DisplayThreadTask(runner));
    }
}
