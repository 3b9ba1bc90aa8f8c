/*
 * Both fields are untyped and start null, so users set and cast them before use.
 */
package app.widget

/** Views of the privacy policy screen: `container` and `toolbarLayout`. */
class ComponentHolder {
    var container: Any? = null
    var toolbarLayout: Any? = null
}
