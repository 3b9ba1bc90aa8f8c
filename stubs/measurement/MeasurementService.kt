// Stand-in for an analytics measurement service: only the members this project calls.
package measurement

import android.content.Context
import com.google.android.gms.common.util.Clock
import com.google.android.gms.common.util.DefaultClock
import env.EnvironmentInfo

class MeasurementService(@JvmField val context: Context) {
    @JvmField val config = MeasurementConfig()
    @JvmField val log = EventLog()
    @JvmField val settings = StoredSettings()
    @JvmField val scheduler = WorkerScheduler()
    @JvmField val utilities = Utilities()
    @JvmField val clock: Clock = DefaultClock.getInstance()
    @JvmField val environment = EnvironmentInfo()

    companion object {
        @JvmStatic
        fun ensureActive(component: Any?) = checkNotNull(component) { "Component not created" }

        @JvmStatic
        fun ensureStarted(component: Any?) = checkNotNull(component) { "Component not initialized" }
    }
}
