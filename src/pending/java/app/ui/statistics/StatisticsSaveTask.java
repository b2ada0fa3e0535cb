/*
 * Runnable that, each time it runs, calls StatisticsActivity.runOpenPdf on the activity captured
 * at construction; it does not choose the thread.
 */
package app.ui.statistics;

import ch.huber.storagemanager.activities.statistics.StatisticsActivity;

public final class StatisticsSaveTask implements Runnable {
    public final StatisticsActivity activity;

    public StatisticsSaveTask(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StatisticsActivity.runOpenPdf(this.activity);
    }
}
