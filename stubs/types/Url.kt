// Stand-in for a layout library's URL value: only the members this project calls.
package types

data class Url(val value: String)
