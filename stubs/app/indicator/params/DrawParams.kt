// Stand-in for a page indicator's drawing parameters: only the members this project calls.
package app.indicator.params

class DrawParams(val style: ItemStyle)
