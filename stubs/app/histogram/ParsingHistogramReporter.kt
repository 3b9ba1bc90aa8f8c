// Stand-in for a view library's parsing histogram reporter: the type this project hands on.
package app.histogram

interface ParsingHistogramReporter
