// Stand-in for a page indicator's item sizes: only the members this project calls.
package app.indicator.params

sealed class ItemSize {
    class CircleSize(val radius: Float) : ItemSize()

    class RoundRectSize(val width: Float, val height: Float, val cornerRadius: Float) : ItemSize()
}
