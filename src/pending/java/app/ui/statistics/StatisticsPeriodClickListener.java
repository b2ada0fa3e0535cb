/*
 * Forwards each click to StatisticsActivity.runProductEdit with the captured activity, the period
 * string fixed at construction and the clicked view, so each instance stays bound to one period.
 */
package app.ui.statistics;

import android.view.View;

import ch.huber.storagemanager.activities.statistics.StatisticsActivity;

public final class StatisticsPeriodClickListener implements View.OnClickListener {
    public final StatisticsActivity activity;
    public final String period;

    public StatisticsPeriodClickListener(StatisticsActivity activity, String period) {
        this.activity = activity;
        this.period = period;
    }

    @Override
    public final void onClick(View view) {
        StatisticsActivity.runProductEdit(this.activity, this.period, view);
    }
}
