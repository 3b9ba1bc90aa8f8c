// Stand-in for the analytics library's service client: only the members this project calls.
// It binds the measurement service through its connection handler.
package analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class ServiceClient extends AppComponent {
    public MeasurementService service;
    public int callsSent;
    private final ServiceConnectionHandler connection = new ServiceConnectionHandler(this);

    public ServiceClient(AnalyticsApp host) {
        super(host);
    }

    public void connectIfNeeded() {
        if (service == null) reconnect();
    }

    public void reconnect() {
        Intent intent = new Intent().setClassName(host.context, "com.google.android.gms.measurement.AppMeasurementService");
        host.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public Bundle buildAppInfo(boolean full) {
        Bundle info = new Bundle();
        info.putString("package_name", host.context.getPackageName());
        info.putBoolean("full", full);
        return info;
    }

    public void onServiceCallSent() {
        callsSent++;
    }
}
