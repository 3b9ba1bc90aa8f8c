// Stand-in for an app set ID client's local fallback: only the members this project calls.
package appset

import android.content.Context
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppSetFallback(context: Context) {
    private val prefs = context.getSharedPreferences("app_set_id", Context.MODE_PRIVATE)

    @JvmField
    val executor: Executor = Executors.newSingleThreadExecutor()

    /** The ID kept for this app, made on first use. */
    @Synchronized
    fun appSetId(): String = prefs.getString("id", null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString("id", it).commit() }
}
