// Stand-in for analytics stored settings: only the members this project calls.
package measurement

class StoredSettings
