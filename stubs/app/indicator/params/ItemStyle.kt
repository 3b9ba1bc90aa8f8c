// Stand-in for a page indicator's item styles: only the members this project calls.
package app.indicator.params

open class ItemStyle(val color: Int) {
    class RoundRectStyle(
        color: Int,
        val itemSize: ItemSize.RoundRectSize,
        val strokeWidth: Float,
        val strokeColor: Int
    ) : ItemStyle(color)
}
