// Stand-in for the analytics library's remote service: only the members this project calls.
package analytics;

import android.os.Bundle;
import android.os.RemoteException;

public interface MeasurementService {
    void sendDmaConsent(Bundle appInfo) throws RemoteException;
}
