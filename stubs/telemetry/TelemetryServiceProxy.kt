// Stand-in for a Play services telemetry service proxy: only the members this project calls.
package telemetry

import android.os.IBinder
import binder.RemoteProxy

class TelemetryServiceProxy(remote: IBinder) :
    RemoteProxy(remote, "com.google.android.gms.common.internal.service.IClientTelemetryService")
