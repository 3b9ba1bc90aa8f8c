// Stand-in for a layout parser's template source: only the members this project calls.
package templates

interface TemplateProvider<T>
