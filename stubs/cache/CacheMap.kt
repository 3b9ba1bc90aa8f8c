// Stand-in for a layout parser's cache: only the members this project calls.
package cache

class CacheMap(initialCapacity: Int) : LinkedHashMap<String, Any?>(initialCapacity)
