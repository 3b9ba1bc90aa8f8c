// Stand-in for an optional value: only the members this project calls.
package optional

open class OptionalValue(val value: Any?)
