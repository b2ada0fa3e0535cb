package app.worker.constraints;

import android.content.Context;
import android.os.Build;

import model.WorkSpec;

/**
 * A {@link ConstraintController} for
 * {@link work.NetworkType#UNMETERED} that produces its state based on
 * the result from the network state tracker.
 */
public class NetworkUnmeteredController extends ConstraintController<network.NetworkState> {


    public NetworkUnmeteredController(Context context, executor.TaskExecutor taskExecutor) {
        super(trackers.Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        // TEMPORARILY_UNMETERED is handled here only from API 30. On older releases this
        // controller ignores such specs.
        return workSpec.constraints.getRequiredNetworkType() == work.NetworkType.UNMETERED
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && workSpec.constraints.getRequiredNetworkType() == work.NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override
    boolean isConstrained(network.NetworkState state) {
        // Constrained when disconnected or metered, with no split by API level.
        return !state.isConnected() || state.isMetered();
    }
}
