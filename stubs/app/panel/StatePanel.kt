// Stand-in for a view library's state panel: only the members this project calls.
package app.panel

class StatePanel(val model: Model) {

    data class State(val expanded: Boolean = false)

    class Model(var state: State) {
        fun update(state: State) {
            this.state = state
        }
    }
}
