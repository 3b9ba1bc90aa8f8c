// Stand-in for a layout library's colour value: only the members this project calls.
package types

data class Color(val value: Int)
