/*
 * Runnable that, each time it runs, calls StatisticsActivity.runOpenBuild on the activity captured
 * at construction; it does not choose the thread.
 */
package app.ui.statistics;

import ch.huber.storagemanager.activities.statistics.StatisticsActivity;

public final class StatisticsShareTask implements Runnable {
    public final StatisticsActivity activity;

    public StatisticsShareTask(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StatisticsActivity.runOpenBuild(this.activity);
    }
}
