// Stand-in for analytics utilities: only the members this project calls.
package measurement

class Utilities
