/*
 * Wraps an image address, which may be null, in a Serializable class.
 */
package com.elberex.commonresources.data.api

import java.io.Serializable

class Image(
    val url: String?
) : Serializable
