package androidx.appcompat.widget

import app.installations.InstallationsClient

/** The app's merged runnable; [kind] selects what runs on [owner]. */
class e0_2(private val owner: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            5 -> (owner as InstallationsClient).registerIfNeeded()
        }
    }
}
