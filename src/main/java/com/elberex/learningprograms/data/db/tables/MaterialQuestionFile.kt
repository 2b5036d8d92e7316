/*
 * Holds a question file with id, address and size all required, Serializable for Java object
 * streams.
 */
package com.elberex.learningprograms.data.db.tables

import java.io.Serializable

class MaterialQuestionFile(
    val id: Int,
    val url: String,
    val size: Long
) : Serializable
