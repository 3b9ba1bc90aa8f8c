/*
 * Template environment over an ElementTemplate registry that exposes the registry with its
 * concrete type and carries a CacheMap.
 */
package app.template

import parsing.TemplateEnvironment
import model.ElementTemplate
import templates.TemplateRegistry
import cache.CacheMap

class TemplateHolder(
    templateProvider: TemplateRegistry<ElementTemplate>,
) : TemplateEnvironment<ElementTemplate>(templateProvider) {
    override val templates: TemplateRegistry<ElementTemplate> = templateProvider
    val cache = CacheMap(0)
}
