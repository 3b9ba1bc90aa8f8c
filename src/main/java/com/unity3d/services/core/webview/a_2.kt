package com.unity3d.services.core.webview

import app.template.BindingContext
import parsing.EnvironmentHandler

/** The app's merged handler; for a [BindingContext] owner it keeps each error in its pending list. */
class a_2(private val owner: Any) : EnvironmentHandler {
    override fun logError(e: Exception) {
        (owner as BindingContext).pending.add(e)
    }
}
