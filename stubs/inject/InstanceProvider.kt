// Stand-in for an instance provider: only the members this project calls.
package inject

interface InstanceProvider {
    fun get(): Any?
}
