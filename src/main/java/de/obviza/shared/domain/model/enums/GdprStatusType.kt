/*
 * Enumerates GDPR consent categories, each carrying its lowercase status string.
 */
package de.obviza.shared.domain.model.enums

enum class GdprStatusType(val status: String) {
    REQUIRED("required"),
    ANALYTICS("analytics"),
    MARKETING("marketing"),
    SOCIAL("social");

    companion object
}
