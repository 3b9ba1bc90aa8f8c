// Stand-in for an analytics service's context: only the members this project calls.
package measurement

import android.content.Context
import com.google.android.gms.common.util.Clock
import env.EnvironmentInfo

interface ServiceContext {
    fun context(): Context
    fun log(): EventLog
    fun scheduler(): WorkerScheduler
    fun clock(): Clock
    fun environment(): EnvironmentInfo
}
