// Stand-in for a layout element's template: only the members this project calls.
package model

interface ElementTemplate
