/*
 * Media kinds, audio or image, each with its lowercase type string.
 */
package de.obviza.shared.domain.model.enums

enum class MediaType(val type: String) {
    AUDIO("audio"),
    IMAGE("image");
}
