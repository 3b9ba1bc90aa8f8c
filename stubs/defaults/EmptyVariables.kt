// Stand-in for a layout's empty variables: only the members this project calls.
package defaults

class EmptyVariables private constructor() : AbstractMap<String, Any?>() {
    override val entries: Set<Map.Entry<String, Any?>> get() = emptySet()

    companion object {
        @JvmField
        val INSTANCE = EmptyVariables()
    }
}
