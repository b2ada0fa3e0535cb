/*
 * Runnable that, each time it runs, calls StatisticsActivity.runPrintPdf on the activity captured
 * at construction; it does not choose the thread.
 */
package app.ui.statistics;

import ch.huber.storagemanager.activities.statistics.StatisticsActivity;

public final class StatisticsLoadTask implements Runnable {
    public final StatisticsActivity activity;

    public StatisticsLoadTask(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StatisticsActivity.runPrintPdf(this.activity);
    }
}
