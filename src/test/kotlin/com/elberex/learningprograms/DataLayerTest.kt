/*
 * Checks the data layer from JSON to stored entities: question and result JSON, from the example
 * folder or inline strings, is parsed with the example program's Gson and wrapped in the stored
 * classes, whose fields, status mapping and answered check are asserted. Every helper parses
 * afresh on each call, so no test sees objects another test changed. roundTrip pushes a value
 * through Java serialization to show the stored entities can be written and read back intact.
 */
package com.elberex.learningprograms

import com.elberex.core.data.learn.AnswerDTO
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto.UserAnswers.AccordanceAnswers
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto.UserAnswers.Answers
import com.elberex.learningprograms.data.db.tables.LearningProgramTestUserResult
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestAnswer
import com.elberex.learningprograms.example.buildGson
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class DataLayerTest {
    /**
     * Built the same way as in the example program, so snake_case keys and the user answers
     * deserializer apply here too.
     */
    private val gson = buildGson()

    private fun question() =
        gson.fromJson(File("example/question.json").readText(), ProgramMaterialTestQuestionDto::class.java)

    /**
     * The !! makes a question without a type fail here with a NullPointerException, where the
     * example program stores an empty type instead.
     */
    private fun options() = question().let { q -> q.options.map { ProgramMaterialTestAnswer(it, q.questionType!!) } }

    private fun resultDto(json: String) = gson.fromJson(json, ProgramMaterialTestUserResultDto::class.java)

    private fun result(json: String) = LearningProgramTestUserResult(resultDto(json))

    private val sampleResultJson = File("example/result.json").readText()

    private fun sampleResult() = result(sampleResultJson)

    @Suppress("UNCHECKED_CAST")
    private fun <T> roundTrip(value: T): T {
        // The ObjectOutputStream is closed inside also, so its buffered bytes are flushed before
        // toByteArray reads them.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(value) } }
        // The cast to T is unchecked, hence the suppression; a value holding a non-Serializable
        // object fails earlier, at writeObject, with NotSerializableException.
        return ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() as T }
    }

    @Test
    fun readsQuestionAndOptions() {
        val question = question()
        assertEquals(ProgramMaterialTestQuestionDto.TYPE_SELECT_ACCORDANCE, question.questionType)
        val (first, second) = question.options
        assertEquals(7, first.value?.id)
        assertEquals("https://example.com/paris.png", first.value?.image)
        assertEquals("France", first.accordance?.answer)
        assertEquals("None of these", second.mcqAnswer)
        assertEquals("https://example.com/none.png", second.imageAnswer?.url)
    }

    @Test
    fun storesOptionsAndTellsCorrectOnes() {
        val (first, second) = options()
        assertTrue(first.isCorrect())
        assertFalse(second.isCorrect())
        assertEquals("https://example.com/paris.png", first.valueImage?.url)
        assertEquals("Paris", first.valueText)
        assertEquals(8, first.accordanceId)
        assertEquals("select-accordance", second.type)
    }

    @Test
    fun readsUserAnswers() {
        // An object of option ids to flags decodes as Answers with its string keys turned into
        // ints: keys 3 and 5 with flags 1 and 0 give 3 to 1 and 5 to 0.
        val flags = resultDto("""{"id":1,"user_answers":{"3":1,"5":0}}""").userAnswers as Answers
        assertEquals(mapOf(3 to 1, 5 to 0), flags.items)
        // The sample result sends user_answers as a list of pairs, so it decodes as
        // AccordanceAnswers, here with a single pair 7 to 8.
        val pair = (resultDto(sampleResultJson).userAnswers as AccordanceAnswers).items.single()
        assertEquals(7 to 8, pair.valueId to pair.accordanceId)
    }

    @Test
    fun storesUserResult() {
        val stored = sampleResult()
        assertEquals("completed", stored.status)
        assertEquals(listOf(101), stored.userAnswers)
        assertEquals(mapOf(7 to 8), stored.userAccordanceAnswers)
        assertEquals("https://example.com/work.pdf" to 2048L, stored.userFiles.single().let { it.url to it.size })
        // With no status, comment or scores, only options flagged 1 are stored: 3 and 7 survive
        // and 5, flagged 0, is dropped; comment defaults to empty and scores to 0.
        val bare = result("""{"id":2,"user_answers":{"3":1,"5":0,"7":1}}""")
        assertEquals(listOf(3, 7), bare.userAnswers)
        assertEquals("", bare.comment)
        assertEquals(0, bare.scores)
    }

    @Test
    fun tellsWhetherQuestionIsAnswered() {
        assertTrue(sampleResult().isQuestionAnswered())
        // With no status and nothing answered the check is false, while a text answer alone is
        // enough to make it true.
        assertFalse(result("""{"id":1}""").isQuestionAnswered())
        assertTrue(result("""{"id":1,"answer":"text"}""").isQuestionAnswered())
    }

    @Test
    fun storedEntitiesSurviveSerialization() {
        val (first, second) = options().map { roundTrip(it) }
        assertEquals("https://example.com/paris.png", first.valueImage?.url)
        assertEquals("https://example.com/none.png", second.imageAnswer?.url)
        assertEquals("https://example.com/work.pdf", roundTrip(sampleResult()).userFiles.single().url)
    }

    @Test
    fun storesServerStatusesInOwnVocabulary() {
        // Server statuses are renamed on storage, anything unrecognised becomes none, and with no
        // answers given only none counts as unanswered.
        mapOf(
            "success" to "completed", "in_progress" to "in_progress", "fail" to "failure",
            "checking" to "checking", "not_answer" to "none", "unknown" to "none"
        ).forEach { (sent, stored) ->
            val result = result("""{"id":1,"status":"$sent"}""")
            assertEquals(stored, result.status)
            assertEquals(stored != "none", result.isQuestionAnswered(), sent)
        }
    }

    @Test
    fun notAnswerDiscardsSelections() {
        // not_answer overrides whatever was sent: flag answers, ordered ids and accordance pairs
        // are all stored empty.
        val flags = result("""{"id":1,"status":"not_answer","user_answers":{"3":1},"ordered_user_answers":[3]}""")
        assertEquals(emptyList<Int>(), flags.userAnswers)
        assertFalse(flags.isQuestionAnswered())
        val pairs = result("""{"id":1,"status":"not_answer","user_answers":[{"value_id":1,"accordance_id":2}]}""")
        assertEquals(emptyMap<Int, Int>(), pairs.userAccordanceAnswers)
    }

    @Test
    fun absentUserAnswersFallBackToOrderedOnes() {
        // When user_answers is absent, ordered_user_answers is stored as given, keeping 4 before
        // 2.
        assertEquals(listOf(4, 2), result("""{"id":1,"ordered_user_answers":[4,2]}""").userAnswers)
    }

    @Test
    fun onlyOneIsCorrect() {
        // isCorrect is expected false for both, so a correct flag of the string true does not
        // count here, and a missing flag is false as well.
        val options = gson.fromJson("""[{"id":1,"correct":"true"},{"id":2}]""", Array<AnswerDTO>::class.java)
        assertEquals(listOf(false, false), options.map { ProgramMaterialTestAnswer(it, "mcq").isCorrect() })
    }

    @Test
    fun unknownShapesGiveEmptyAnswers() {
        // An empty array, an array of numbers and a bare number all decode as Answers with no
        // items instead of failing.
        listOf("[]", "[3]", "5").forEach {
            val answers = resultDto("""{"id":1,"user_answers":$it}""").userAnswers
            assertEquals(emptyMap<Int, Int>(), (answers as Answers).items, it)
        }
    }

    @Test
    fun nonNumericOptionKeyFails() {
        // Object keys must parse as ints; a non-numeric key makes parsing throw
        // NumberFormatException rather than being skipped.
        assertThrows<NumberFormatException> { resultDto("""{"id":1,"user_answers":{"a":1}}""") }
    }
}
