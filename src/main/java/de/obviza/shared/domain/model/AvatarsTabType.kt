/*
 * Enumerates two tab kinds, each paired with a fixed lowercase string value.
 */
package de.obviza.shared.domain.model

enum class AvatarsTabType(val value: String) {
    AVATARS("avatars"),
    THEMES("themes")
}
