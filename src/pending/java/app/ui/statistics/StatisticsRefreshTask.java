/*
 * Runnable that, each time it runs, calls StatisticsActivity.runSendMailPdf on the activity
 * captured at construction; it does not choose the thread.
 */
package app.ui.statistics;

import ch.huber.storagemanager.activities.statistics.StatisticsActivity;

public final class StatisticsRefreshTask implements Runnable {
    public final StatisticsActivity activity;

    public StatisticsRefreshTask(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StatisticsActivity.runSendMailPdf(this.activity);
    }
}
