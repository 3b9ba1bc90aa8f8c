/*
 * Shared by both ad networks' close callbacks; 0 until a timestamp is first stored.
 */
package st.hromlist.diary.questions.ads

/** When the last interstitial closed, in milliseconds. */
object AdTimestamp {
    var shownAt = 0L
}
