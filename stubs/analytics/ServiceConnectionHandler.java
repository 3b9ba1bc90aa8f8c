// Stand-in for the analytics library's service connection: only the members this project calls.
package analytics;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import measurement.ServiceTask;

public final class ServiceConnectionHandler implements ServiceConnection {
    public final ServiceClient client;

    public ServiceConnectionHandler(ServiceClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A binder from another process leaves `service` null here, unlike the library, which
        // wraps such a binder in a proxy.
        client.service = binder instanceof MeasurementService ? (MeasurementService) binder : null;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.host.scheduler.post(new ServiceTask(this, 5), 0);
    }
}
