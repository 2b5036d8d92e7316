/*
 * Holds one answer option: its correct flag as a string, text and image answers, and for
 * accordance questions a value Item paired with an accordance Item.
 */
package com.elberex.core.data.learn

import com.elberex.commonresources.data.api.Image

class AnswerDTO(
    val id: Int,
    val correct: String?,
    val mcqAnswer: String?,
    val imageAnswer: Image?,
    val value: Item?,
    val accordance: Item?
) {
    /**
     * One side of an accordance pair. image is the picture's address as the server sends it.
     */
    class Item(
        val id: Int?,
        val image: String?,
        val answer: String?
    )
}
