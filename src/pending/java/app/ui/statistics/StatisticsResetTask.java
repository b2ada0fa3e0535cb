/*
 * Runnable that, each time it runs, calls StatisticsActivity.runPrintBuild on the activity
 * captured at construction; it does not choose the thread.
 */
package app.ui.statistics;

import ch.huber.storagemanager.activities.statistics.StatisticsActivity;

public final class StatisticsResetTask implements Runnable {
    public final StatisticsActivity activity;

    public StatisticsResetTask(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StatisticsActivity.runPrintBuild(this.activity);
    }
}
