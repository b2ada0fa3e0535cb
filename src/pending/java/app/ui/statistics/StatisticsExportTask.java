/*
 * Runnable that, each time it runs, calls StatisticsActivity.runMailBuild on the activity captured
 * at construction; it does not choose the thread.
 */
package app.ui.statistics;

import ch.huber.storagemanager.activities.statistics.StatisticsActivity;

public final class StatisticsExportTask implements Runnable {
    public final StatisticsActivity activity;

    public StatisticsExportTask(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StatisticsActivity.runMailBuild(this.activity);
    }
}
