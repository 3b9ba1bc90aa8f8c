// Stand-in for a layout's state per data tag: only the members this project calls.
package state

class TagState {
    var variables: Map<String, Any?> = emptyMap()

    /** The variables as of the last refresh. */
    var values: Map<String, Any?> = emptyMap()
        private set

    fun refresh() {
        values = HashMap(variables)
    }
}
