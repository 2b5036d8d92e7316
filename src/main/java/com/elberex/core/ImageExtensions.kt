/*
 * Turns a string into an Image whose url is that string.
 */
package com.elberex.core

import com.elberex.commonresources.data.api.Image

fun String.toImage() = Image(this)
