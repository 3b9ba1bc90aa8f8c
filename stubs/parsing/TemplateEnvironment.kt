// Stand-in for a layout parser's template environment: only the members this project calls.
package parsing

import templates.TemplateRegistry

abstract class TemplateEnvironment<T>(open val templates: TemplateRegistry<T>)
