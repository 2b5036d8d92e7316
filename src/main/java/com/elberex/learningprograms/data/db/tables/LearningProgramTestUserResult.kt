/*
 * Keeps a question result in app form and is built from the API DTO by the secondary constructor.
 * The companion helpers each read the DTO on their own. They split userAnswers into a list of
 * chosen ids and a value-to-accordance map, turn files into MaterialQuestionFile, and rename the
 * status. userAnswerList and accordanceMap both ignore userAnswers when the status is not_answer.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.FileAnswer
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto
import java.io.Serializable

class LearningProgramTestUserResult(
    val id: Int,
    val userAnswers: List<Int>,
    val userAccordanceAnswers: Map<Int, Int>,
    val userFiles: List<MaterialQuestionFile>,
    val answer: String?,
    val status: String,
    val comment: String,
    var scores: Int,
) : Serializable {

    /**
     * status is stored after statusOf, so it holds completed, failure or none rather than the
     * API's success, fail or not_answer.
     */
    constructor(dto: ProgramMaterialTestUserResultDto) : this(
        id = dto.id,
        userAnswers = userAnswerList(dto),
        userAccordanceAnswers = accordanceMap(dto),
        userFiles = userFileList(dto),
        answer = dto.answer,
        status = statusOf(dto.status),
        comment = dto.comment ?: "",
        scores = dto.scores ?: 0,
    )

    /**
     * This compares renamed statuses. The checks against STATUS_CHECKING and STATUS_IN_PROGRESS
     * work because statusOf leaves those strings unchanged. A none status still counts as answered
     * if ids were chosen or answer text is present.
     */
    fun isQuestionAnswered(): Boolean {
        return status == ProgramMaterialTestUserResultDto.STATUS_CHECKING ||
                status == "completed" ||
                status == "failure" ||
                status == ProgramMaterialTestUserResultDto.STATUS_IN_PROGRESS ||
                userAnswers.isNotEmpty() ||
                !answer.isNullOrEmpty()
    }

    companion object {

        private fun userAnswerList(dto: ProgramMaterialTestUserResultDto): List<Int> {
            // A not_answer status discards whatever userAnswers holds, and that leads to the else
            // branch below.
            when (val userAnswers = if (dto.status != ProgramMaterialTestUserResultDto.STATUS_NOT_ANSWERED) {
                dto.userAnswers
            } else {
                null
            }) {
                is ProgramMaterialTestUserResultDto.UserAnswers.Answers -> {
                    // Keeps the keys whose value is 1, so {3=1, 5=0, 7=1} gives [3, 7] in the
                    // map's iteration order.
                    return userAnswers.items.filter { it.value == 1 }.keys.toList()
                }
                else -> {
                    return when (dto.status) {
                        ProgramMaterialTestUserResultDto.STATUS_NOT_ANSWERED -> emptyList()
                        else -> {
                            // When userAnswers is null or holds accordance pairs,
                            // orderedUserAnswers serves as the id list, or an empty list if it is
                            // null.
                            dto.orderedUserAnswers ?: emptyList()
                        }
                    }
                }
            }
        }

        private fun accordanceMap(dto: ProgramMaterialTestUserResultDto): Map<Int, Int> {
            when (val userAnswers = if (dto.status != ProgramMaterialTestUserResultDto.STATUS_NOT_ANSWERED) {
                dto.userAnswers
            } else {
                null
            }) {
                is ProgramMaterialTestUserResultDto.UserAnswers.Answers -> {
                    return emptyMap()
                }
                is ProgramMaterialTestUserResultDto.UserAnswers.AccordanceAnswers -> {
                    // A repeated valueId keeps the accordanceId of the last such pair.
                    return userAnswers.items
                        .map { it.valueId to it.accordanceId }
                        .toMap()
                }
                else -> {
                    return emptyMap()
                }
            }
        }

        private fun userFileList(dto: ProgramMaterialTestUserResultDto): List<MaterialQuestionFile> {
            return dto.userAnswerFiles?.map {
                MaterialQuestionFile(
                    id = it.url.hashCode(),
                    url = it.url ?: "",
                    size = it.size ?: 0L,
                )
            } ?: emptyList()
        }

        /**
         * Any status outside the four known ones, including not_answer and null, becomes none.
         */
        private fun statusOf(status: String?): String {
            return when (status) {
                ProgramMaterialTestUserResultDto.STATUS_SUCCESS -> "completed"
                ProgramMaterialTestUserResultDto.STATUS_IN_PROGRESS -> "in_progress"
                ProgramMaterialTestUserResultDto.STATUS_FAILURE -> "failure"
                ProgramMaterialTestUserResultDto.STATUS_CHECKING -> "checking"
                else -> "none"
            }
        }
    }
}
