/*
 * Enumerates app screens, each paired with a lowercase string identifier.
 */
package de.obviza.shared.domain.model.enums

enum class EventScreen(val value: String) {
    INPUT("input"),
    DICTIONARY("dictionary"),
    PRACTICE("practice"),
    LIBRARY("library"),
    INPUT_SELECT_SUBJECT("input_select_subject")
}
