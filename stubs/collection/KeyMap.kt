// Stand-in for a collection library's map: only the members this project calls.
package collection

class KeyMap<K, V> : HashMap<K, V>()
