/*
 * Holds one process-wide timestamp, which stays 0 until first set.
 */
package tracking

/** When the last app-open ad closed, in milliseconds. */
object AppTracking {
    var lastShownTime = 0L
}
