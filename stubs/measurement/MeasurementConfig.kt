// Stand-in for an analytics configuration: only the members this project calls.
package measurement

class MeasurementConfig
