// Stand-in for Unity Ads' show operation state: only the members this project calls.
package com.unity3d.services.ads.operation.show

class ShowOperationState(val placementId: String, private val onShowStart: (String) -> Unit) {
    companion object {
        /** Tells the state's listener that the ad of its placement started showing. */
        @JvmStatic
        fun notifyShowStart(state: ShowOperationState) = state.onShowStart(state.placementId)
    }
}
