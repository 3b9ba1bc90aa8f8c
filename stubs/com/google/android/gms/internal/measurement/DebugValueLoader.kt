// Stand-in for measurement's debug value loader: only the members this project calls.
package com.google.android.gms.internal.measurement

import android.content.Context
import optional.OptionalValue

object DebugValueLoader {
    /** The value for [context]: the context itself. */
    @JvmStatic
    fun load(context: Context) = OptionalValue(context)

    object Cache {
        @JvmField
        var value: OptionalValue? = null
    }
}
