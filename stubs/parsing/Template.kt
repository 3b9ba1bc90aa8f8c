// Stand-in for a layout parser's template type: only the members this project calls.
package parsing

interface Template<T>
