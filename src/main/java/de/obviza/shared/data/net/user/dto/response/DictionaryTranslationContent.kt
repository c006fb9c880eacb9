/*
 * Serializable response model holding a revision number and optional languages, each mapping word
 * classes to senses with source/target examples.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class DictionaryTranslationContent(
    val languages: List<Language>? = null,
    val revisionNumber: Int
) {
    @Serializable
    data class Language(
        val language: String,
        val sortedClasses: List<String>? = null,
        val wordClasses: LinkedHashMap<String, List<Sense>>
    )

    @Serializable
    data class Sense(
        val headword: String,
        val header: String,
        val examples: List<Example>
    )

    @Serializable
    data class Example(
        val source: String,
        val target: String
    )
}
