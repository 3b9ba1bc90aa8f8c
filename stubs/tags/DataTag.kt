// Stand-in for a layout's data tag: only the members this project calls.
package tags

class DataTag(val id: String)
