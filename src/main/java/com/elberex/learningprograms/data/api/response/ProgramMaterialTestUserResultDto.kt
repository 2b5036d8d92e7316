/*
 * Holds one user's result for a test question as it comes from the API. userAnswers can arrive in
 * two shapes, an integer-to-integer map or a list of value and accordance pairs, and UserAnswers
 * keeps them apart.
 */
package com.elberex.learningprograms.data.api.response

class ProgramMaterialTestUserResultDto(
    val id: Int,
    var userAnswers: UserAnswers?,
    val orderedUserAnswers: List<Int>?,
    var userAnswerFiles: List<FileAnswer>?,
    val answer: String?,
    val status: String?,
    val comment: String?,
    val recommendation: String?,
    val scores: Int?
) {
    /**
     * Answers and AccordanceAnswers are the only subclasses, so a when over UserAnswers can cover
     * both shapes.
     */
    sealed class UserAnswers {
        class Answers(val items: Map<Int, Int>) : UserAnswers()
        class AccordanceAnswers(
            val items: List<Item>
        ) : UserAnswers() {
            class Item(
                val valueId: Int,
                val accordanceId: Int
            )
        }
    }

    /**
     * These are the raw status strings from the API. LearningProgramTestUserResult.statusOf
     * renames them, and not_answer becomes none.
     */
    companion object {
        const val STATUS_SUCCESS = "success"
        const val STATUS_IN_PROGRESS = "in_progress"
        const val STATUS_FAILURE = "fail"
        const val STATUS_CHECKING = "checking"
        const val STATUS_NOT_ANSWERED = "not_answer"
    }
}
