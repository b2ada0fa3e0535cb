/*
 * Decides whether work that needs a connected network must wait, using the network state tracker
 * obtained from Trackers.getInstance.
 */
package app.worker.constraints;

import android.content.Context;
import android.os.Build;

import model.WorkSpec;

/**
 * A {@link ConstraintController} for
 * {@link work.NetworkType#CONNECTED} that tracks changes to the network connection
 * using the network state tracker.
 */
public class NetworkConnectedController extends ConstraintController<network.NetworkState> {

    public NetworkConnectedController(Context context, executor.TaskExecutor taskExecutor) {
        super(trackers.Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == work.NetworkType.CONNECTED;
    }

    @Override
    boolean isConstrained(network.NetworkState state) {
        // From API 26 a connection counts only once validated, so a connected but unvalidated
        // network keeps the work constrained. Older versions check the connection alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return !(state.isConnected() && state.isValidated());
        } else {
            return !state.isConnected();
        }
    }

}
