package Z0

/** When the last interstitial closed, in milliseconds. */
object AdTimestamp {
    var shownAt = 0L
}
