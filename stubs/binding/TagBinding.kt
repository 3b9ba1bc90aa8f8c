// Stand-in for a view binding kept per data tag: only the members this project calls.
package binding

class TagBinding
