// Stand-in for a layout's data: only the members this project calls.
package model

class DataModel(val variables: Map<String, Any?>)
