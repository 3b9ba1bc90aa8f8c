// Stand-in for measurement's platform check: only the members this project calls.
package com.google.android.gms.internal.measurement

import android.os.Build

object P1_2 {
    /** Whether device-protected storage exists (API 24 and up). */
    @JvmStatic
    fun a() = Build.VERSION.SDK_INT >= 24
}
