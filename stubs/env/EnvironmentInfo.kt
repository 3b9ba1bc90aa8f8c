// Stand-in for an analytics environment description: only the members this project calls.
package env

class EnvironmentInfo
