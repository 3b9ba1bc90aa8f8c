// Stand-in for an app installations client: only the members this project calls.
package app.installations

import android.content.Context
import app.persistence.InstallationStore
import app.persistence.InstallationStore.RegistrationStatus
import java.util.UUID
import java.util.concurrent.Executor

class InstallationsClient(@JvmField val platformApp: PlatformApp, @JvmField val backgroundExecutor: Executor) {
    @JvmField
    val entryStore = InstallationStore(platformApp.context)

    @Volatile
    var cachedEntry: InstallationStore.Entry? = null
        private set

    /** A migrating entry keeps its id; any other gets a new one. */
    fun obtainFid(entry: InstallationStore.Entry): String =
        entry.fid.takeIf { entry.registrationStatus == RegistrationStatus.ATTEMPT_MIGRATION } ?: UUID.randomUUID().toString()

    fun cacheEntry(entry: InstallationStore.Entry) {
        cachedEntry = entry
    }

    /** Marks an unregistered entry registered, in the store and the cache. */
    fun registerIfNeeded() {
        synchronized(generateFidLock) {
            val entry = entryStore.read()
            if (entry.registrationStatus != RegistrationStatus.UNREGISTERED) return
            val builder = entry.toBuilder()
            builder.registrationStatus = RegistrationStatus.REGISTERED
            val registered = builder.build()
            entryStore.insertOrUpdate(registered)
            cacheEntry(registered)
        }
    }

    class PlatformApp(@JvmField val context: Context) {
        @Volatile
        var deleted = false

        fun checkNotDeleted() = check(!deleted) { "The app was deleted" }
    }

    companion object {
        @JvmField
        val generateFidLock = Any()
    }
}
