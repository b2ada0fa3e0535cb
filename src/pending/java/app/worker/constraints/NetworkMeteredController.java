/*
 * Decides whether work that requires a metered network must wait, using the network state tracker
 * obtained from Trackers.getInstance.
 */
package app.worker.constraints;

import android.content.Context;
import android.os.Build;

import work.Logger;

import model.WorkSpec;

/**
 * A {@link ConstraintController} for
 * {@link work.NetworkType#METERED} that produces its state based on
 * the result from the network state tracker.
 */
public class NetworkMeteredController extends ConstraintController<network.NetworkState> {

    private static final String TAG = work.Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context, executor.TaskExecutor taskExecutor) {
        super(trackers.Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == work.NetworkType.METERED;
    }

    @Override
    boolean isConstrained(network.NetworkState state) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the work is constrained unless the network is both connected and
            // metered, so an unmetered connection blocks it too.
            return !(state.isConnected() && state.isMetered());
        } else {
            // Below API 26 this warning is logged on every check, and any connection satisfies the
            // constraint.
            Logger.get().warning(TAG, "Metered network constraint is not supported before API 26, " +
                    "only checking for connected state.");
            return !state.isConnected();
        }
    }
}
