// Stand-in for an app set ID client: only the members this project calls.
package appset

import android.content.Context

class AppSetClient(context: Context) {
    @JvmField
    val fallback = AppSetFallback(context)
}
