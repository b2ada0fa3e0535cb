/*
 * When run, cancels a still-pending future with interruption, passes a message to g7.k_2.l, then
 * runs the timeout action if one was given; a done or cancelled future is left alone and the
 * action is skipped.
 */
package app.billing;

import java.util.concurrent.Future;

/**
 * Delayed timeout cancel task.
 */
public final class TimeoutCancelTask implements Runnable {

    public final Future future;
    public final Runnable timeoutAction;

    public TimeoutCancelTask(Future future, Runnable timeoutAction) {
        this.future = future;
        this.timeoutAction = timeoutAction;
    }

    @Override
    public final void run() {
        if (!this.future.isDone() && !this.future.isCancelled()) {
            this.future.cancel(true);
            g7.k_2.l("BillingClient", "Async task is taking too long, cancel it!");
            if (this.timeoutAction != null) {
                this.timeoutAction.run();
            }
        }

    }
}
