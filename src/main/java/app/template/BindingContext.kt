package app.template

import parsing.Environment
import parsing.EnvironmentHandler
import parsing.Template
import templates.TemplateProvider

import com.unity3d.services.core.webview.a_2

import java.util.ArrayList

class BindingContext(
    origin: Environment
) : Environment {
    val originHandler: EnvironmentHandler = origin.handler
    val pending = ArrayList<Any>()
    override val templates: TemplateProvider<Template<*>> = origin.templates
    val webViewBridge = a_2(this)

    /**
     * Calls go through webViewBridge rather than the origin's handler. The origin's handler is
     * still available as originHandler.
     */
    override val handler: EnvironmentHandler
        get() = webViewBridge
}
