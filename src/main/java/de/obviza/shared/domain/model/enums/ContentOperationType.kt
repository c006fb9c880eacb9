/*
 * Two operation kinds: CREATE_UPDATE covers both creation and update, and DELETE covers removal.
 */
package de.obviza.shared.domain.model.enums

enum class ContentOperationType {
    CREATE_UPDATE,
    DELETE
}
