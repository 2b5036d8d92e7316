/*
 * Holds a file's address and size as the response carries them, either of which may be absent.
 */
package com.elberex.learningprograms.data.api.response

class FileAnswer(
    val url: String?,
    val size: Long?
)
