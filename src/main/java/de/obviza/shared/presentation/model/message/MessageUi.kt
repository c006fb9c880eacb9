/*
 * Display model holding a title and optional contact information text.
 */
package de.obviza.shared.presentation.model.message

data class MessageUi(
    val title: String,
    val contactInfo: String?
)
