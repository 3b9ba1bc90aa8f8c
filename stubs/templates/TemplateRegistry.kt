// Stand-in for a layout parser's template registry: only the members this project calls.
package templates

class TemplateRegistry<T>
