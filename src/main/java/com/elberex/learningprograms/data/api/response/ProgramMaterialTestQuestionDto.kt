/*
 * Carries one test question as it comes from the API. Every field is nullable except isRequired
 * and the options list, and the companion names the strings that questionType can take.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.learn.AnswerDTO

class ProgramMaterialTestQuestionDto(
    val id: Int?,
    var testId: Int?,
    val order: Int?,
    val name: String?,
    val isRequired: Int,
    val questionType: String?,
    val image: Image?,
    val options: List<AnswerDTO>,
    val score: Int?,
    val sectionId: Int?,
    val recommendation: String?,
    val allowRandomizeAnswers: Int?,
    val fileUploadIsAllowed: Int?,
    val fileUploadIsRequired: Int?
) {
    /**
     * questionType is a plain String, so these constants are matched by value, and a type outside
     * this set matches none of them.
     */
    companion object {
        const val TYPE_MCQ = "mcq"
        const val TYPE_OPEN_QUESTION = "open-question"
        const val TYPE_SELECT_ACCORDANCE = "select-accordance"
        const val TYPE_SELECT_IMAGE = "select-image"
        const val TYPE_SELECT_SEQUENCE = "select-sequence"
    }
}
