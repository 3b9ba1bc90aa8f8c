// Stand-in for a binder interface proxy: only the members this project calls.
package binder

import android.os.IBinder

open class RemoteProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String)
