/*
 * Decides whether work that needs a network not in roaming must wait, using the network state
 * tracker obtained from Trackers.getInstance.
 */
package app.worker.constraints;

import android.content.Context;
import android.os.Build;

import model.WorkSpec;

public class NetworkNotRoamingController extends ConstraintController<network.NetworkState> {

    private static final String TAG = work.Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, executor.TaskExecutor taskExecutor) {
        super(trackers.Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == work.NetworkType.NOT_ROAMING;
    }

    @Override
    boolean isConstrained(network.NetworkState state) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the work needs a connection that is also not roaming. Below that only
            // the connection is checked, and the warning is logged on each check.
            return !(state.isConnected() && state.isNotRoaming());
        } else {
            work.Logger.get().warning(TAG, "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
            return !state.isConnected();
        }
    }
}
