// Stand-in for a Play services client connection: only the members this project calls.
package common

interface ServiceClient {
    fun service(): Any
}
