// Stand-in for a value supplier: only the members this project calls.
package optional

interface ValueSupplier {
    fun get(): Any?
}
