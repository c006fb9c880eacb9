/*
 * Holds a single file-private string value, defaultContentId, set to "P".
 */
package de.obviza.shared.domain.model.enums

private val defaultContentId = "P"
