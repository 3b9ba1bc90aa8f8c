// Stand-in for an activity's pending one-shot task: only the members this project calls.
package app.host

class PendingTask(@JvmField var runnable: Runnable?)
