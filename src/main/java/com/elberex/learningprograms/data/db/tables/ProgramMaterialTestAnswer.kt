/*
 * Keeps one answer option of a question in serializable form, built from AnswerDTO with the
 * question type given by the caller. The nested value and accordance parts of the DTO are
 * flattened into separate id, image and text fields, with images converted by toImage. These
 * fields stay null when a part is absent.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.core.toImage
import java.io.Serializable

class ProgramMaterialTestAnswer(
    val id: Int,
    val correct: String,
    val mcqAnswer: String?,
    val imageAnswer: Image?,
    val type: String,
    val valueId: Int? = null,
    val valueImage: Image? = null,
    val valueText: String? = null,
    val accordanceId: Int? = null,
    val accordanceImage: Image? = null,
    val accordanceText: String? = null
) : Serializable {

    constructor(dto: AnswerDTO, type: String) : this(
        id = dto.id,
        correct = dto.correct ?: "",
        mcqAnswer = dto.mcqAnswer,
        imageAnswer = dto.imageAnswer,
        type = type,
        valueId = dto.value?.id,
        valueImage = dto.value?.image?.toImage(),
        valueText = dto.value?.answer,
        accordanceId = dto.accordance?.id,
        accordanceImage = dto.accordance?.image?.toImage(),
        accordanceText = dto.accordance?.answer
    )

    /**
     * Only the exact string "1" counts as correct, and a missing flag was stored as empty text, so
     * it counts as incorrect.
     */
    fun isCorrect() = correct == "1"
}
