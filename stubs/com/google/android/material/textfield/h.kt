// Stand-in for a minified class of the Material text field whose real name cannot be told: its one called member.
package com.google.android.material.textfield

fun interface h {
    fun u()
}
