/*
 * Keeps a list of language pairs and which pair is selected, by index.
 */
package de.obviza.shared.domain.model.dictionary

data class DictionaryLanguagesStateModel(
    val selectedLanguagesIndex: Int,
    val languages: List<DictionaryLanguagesModel>
)
