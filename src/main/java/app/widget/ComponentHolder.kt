package app.widget

/** Views of the privacy policy screen: `second` is its container, `third` its toolbar. */
class ComponentHolder {
    var second: Any? = null
    var third: Any? = null
}
