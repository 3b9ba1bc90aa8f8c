package app.template

import parsing.Environment
import parsing.EnvironmentHandler
import parsing.Template
import templates.TemplateProvider

import app.listeners.DispatchingHandler

import java.util.ArrayList

class BindingContext(
    origin: Environment
) : Environment {
    val originHandler: EnvironmentHandler = origin.handler
    val pending = ArrayList<Any>()
    override val templates: TemplateProvider<Template<*>> = origin.templates
    val pendingHandler = DispatchingHandler(this)

    /**
     * Calls go through pendingHandler rather than the origin's handler. The origin's handler is
     * still available as originHandler.
     */
    override val handler: EnvironmentHandler
        get() = pendingHandler
}
