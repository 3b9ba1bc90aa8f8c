// Stand-in for a Play services telemetry client: only the members this project calls.
package telemetry

import android.os.IBinder
import common.ServiceClient

class TelemetryClient(private val binder: IBinder) : ServiceClient {
    override fun service(): Any = TelemetryServiceProxy(binder)
}
