package Gbt.utility.sol;

import com.veraxsystems.vxipmi.api.sol.SolEventListener;
import com.veraxsystems.vxipmi.coding.payload.sol.SolOperation;
import com.veraxsystems.vxipmi.coding.payload.sol.SolStatus;

import java.util.Set;

/**
 * Tells when the BMC side has deactivated a SOL console: the "SOL deactivated" status of a packet
 * or an acknowledgement from the BMC.
 */
public final class SolDeactivateEventListener implements SolEventListener {

    private volatile boolean terminate;

    public boolean isTerminate() {
        return terminate;
    }

    @Override
    public void processRequestEvent(Set<SolStatus> statuses) {
        terminate |= statuses.contains(SolStatus.SolDeactivated);
    }

    @Override
    public void processResponseEvent(Set<SolStatus> statuses, byte[] correspondingRequestData,
            Set<SolOperation> correspondingRequestOperations) {
        terminate |= statuses.contains(SolStatus.SolDeactivated);
    }
}
