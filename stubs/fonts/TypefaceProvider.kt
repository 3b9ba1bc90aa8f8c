// Stand-in for a layout library's typeface provider: only the members this project calls.
package fonts

interface TypefaceProvider
