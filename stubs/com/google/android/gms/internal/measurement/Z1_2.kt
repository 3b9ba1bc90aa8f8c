// Stand-in for measurement's debug value loader: only the members this project calls.
package com.google.android.gms.internal.measurement

import android.content.Context
import optional.OptionalValue

object Z1_2 {
    /** The value for [context]: the context itself. */
    @JvmStatic
    fun a(context: Context) = OptionalValue(context)

    object a_2 {
        @JvmField
        var a: OptionalValue? = null
    }
}
