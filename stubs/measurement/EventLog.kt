// Stand-in for an analytics event log: only the members this project calls.
package measurement

class EventLog
