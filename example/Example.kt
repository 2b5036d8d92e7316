/*
 * Builds a Gson that reads snake_case keys and decodes user answers through
 * UserAnswersDeserializer, then reads a question file and a user's result file named by the first
 * two arguments. Each option of the question is wrapped as a ProgramMaterialTestAnswer with the
 * question's type, and the result DTO is wrapped as LearningProgramTestUserResult. main then
 * prints what those stored forms hold.
 */
package com.elberex.learningprograms.example

import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto
import com.elberex.learningprograms.data.api.response.UserAnswersDeserializer
import com.elberex.learningprograms.data.db.tables.LearningProgramTestUserResult
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestAnswer
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File

/**
 * The caller's part: the server's keys are snake_case, and the deserializer's provider hands back
 * this same Gson.
 */
fun buildGson(): Gson {
    // lateinit lets the deserializer's lambda capture gson before it is assigned; the lambda reads
    // it only when called during parsing, after create() has returned, and a call before that
    // would throw UninitializedPropertyAccessException.
    lateinit var gson: Gson
    gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .registerTypeAdapter(
            ProgramMaterialTestUserResultDto.UserAnswers::class.java,
            UserAnswersDeserializer { gson }
        )
        .create()
    return gson
}

/** Reads a question and a user's result for it, then prints what is stored of both. */
fun main(args: Array<String>) {
    val gson = buildGson()
    // args[0] is the question file and args[1] the result file; with fewer than two arguments this
    // throws ArrayIndexOutOfBoundsException.
    val question = gson.fromJson(File(args[0]).readText(), ProgramMaterialTestQuestionDto::class.java)
    val result = LearningProgramTestUserResult(
        gson.fromJson(File(args[1]).readText(), ProgramMaterialTestUserResultDto::class.java)
    )
    println("question ${question.id}: ${question.name} (${question.questionType})")
    // A question with no type still gets its options stored, with an empty string as the type.
    question.options.map { ProgramMaterialTestAnswer(it, question.questionType ?: "") }.forEach {
        println(
            "option ${it.id}: correct=${it.isCorrect()} mcq=${it.mcqAnswer} image=${it.imageAnswer?.url}" +
                " value=${it.valueId} ${it.valueText} ${it.valueImage?.url}" +
                " accordance=${it.accordanceId} ${it.accordanceText} ${it.accordanceImage?.url}"
        )
    }
    println("status: ${result.status}")
    println("userAnswers: ${result.userAnswers}")
    println("userAccordanceAnswers: ${result.userAccordanceAnswers}")
    result.userFiles.forEach { println("file: ${it.url} (${it.size} bytes)") }
    println("comment: ${result.comment}")
    println("scores: ${result.scores}")
    println("isQuestionAnswered: ${result.isQuestionAnswered()}")
}
