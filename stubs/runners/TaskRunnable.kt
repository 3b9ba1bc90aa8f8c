// Stand-in for an app set ID client's merged runnable: only the members this project calls.
package runners

import appset.AppSetFallback
import com.google.android.gms.tasks.TaskCompletionSource

class TaskRunnable(private val owner: Any, private val kind: Int, private val source: TaskCompletionSource<Any?>) : Runnable {
    override fun run() {
        when (kind) {
            4 -> source.setResult((owner as AppSetFallback).appSetId())
        }
    }
}
