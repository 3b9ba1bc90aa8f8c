// Stand-in for an app installation's persisted entry: only the members this project calls.
package app.persistence

import android.content.Context

class InstallationStore(context: Context) {
    private val prefs = context.getSharedPreferences("installation", Context.MODE_PRIVATE)

    fun read() = Entry(prefs.getString("fid", null), RegistrationStatus.values()[prefs.getInt("status", 0)])

    fun insertOrUpdate(entry: Entry) {
        prefs.edit().putString("fid", entry.fid).putInt("status", entry.registrationStatus.ordinal).commit()
    }

    enum class RegistrationStatus { NOT_GENERATED, ATTEMPT_MIGRATION, UNREGISTERED, REGISTERED }

    class Entry(val fid: String?, val registrationStatus: RegistrationStatus) {
        fun toBuilder() = Builder(fid, registrationStatus)
    }

    class Builder(@JvmField var fid: String?, @JvmField var registrationStatus: RegistrationStatus) {
        fun build() = Entry(fid, registrationStatus)
    }
}
