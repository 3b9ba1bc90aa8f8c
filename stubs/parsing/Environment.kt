// Stand-in for a layout parser's environment: only the members this project calls.
package parsing

import templates.TemplateProvider

interface Environment {
    val handler: EnvironmentHandler
    val templates: TemplateProvider<Template<*>>
}
