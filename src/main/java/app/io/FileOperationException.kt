/*
 * Builds the IOException message from the source file, an optional target arrow and an optional
 * reason.
 */
package app.io

import java.io.File
import java.io.IOException

open class FileOperationException(
        src: File, target: File?, reason: String?
) : IOException(buildString {
    append(src.toString())
    if (target != null) append(" -> $target")
    if (reason != null) append(": $reason")
})
