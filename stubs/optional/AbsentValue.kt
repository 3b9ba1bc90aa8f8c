// Stand-in for an absent optional value: only the members this project calls.
package optional

class AbsentValue private constructor() : OptionalValue(null) {
    companion object {
        @JvmField
        val INSTANCE = AbsentValue()
    }
}
