/*
 * Gson deserializer that picks a UserAnswers shape from the form of the JSON element. An array
 * whose first element is an object with value_id becomes AccordanceAnswers, and each element is
 * parsed by a Gson fetched from gsonProvider. A JSON object becomes Answers, with its keys and
 * values read as integers. Anything else gives an empty Answers.
 */
package com.elberex.learningprograms.data.api.response

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * gsonProvider is called again for each array element, not once at construction.
 */
class UserAnswersDeserializer(
    private val gsonProvider: () -> Gson
) : JsonDeserializer<ProgramMaterialTestUserResultDto.UserAnswers> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ProgramMaterialTestUserResultDto.UserAnswers {
        return when {
            json.isJsonArray -> {
                val items = json.asJsonArray
                // An array of objects carrying "value_id" holds accordance pairs
                if ((items.firstOrNull() as? JsonObject)?.has("value_id") == true) {
                    ProgramMaterialTestUserResultDto.UserAnswers.AccordanceAnswers(
                        items.mapNotNull {
                            // mapNotNull drops any element for which fromJson returns null, such
                            // as a JSON null entry.
                            gsonProvider().fromJson(
                                it,
                                ProgramMaterialTestUserResultDto.UserAnswers.AccordanceAnswers.Item::class.java
                            )
                        }
                    )
                } else {
                    // An empty array, or one without value_id objects, loses its content and
                    // yields an empty Answers.
                    ProgramMaterialTestUserResultDto.UserAnswers.Answers(emptyMap())
                }
            }
            json.isJsonObject -> {
                // Each key must be a numeric string, so {"12":1,"15":0} gives {12=1, 15=0}. A
                // non-numeric key makes toInt throw NumberFormatException.
                ProgramMaterialTestUserResultDto.UserAnswers.Answers(
                    json.asJsonObject.asMap().map { (key, value) ->
                        key.toInt() to value.asInt
                    }.toMap()
                )
            }
            else -> ProgramMaterialTestUserResultDto.UserAnswers.Answers(emptyMap())
        }
    }
}
