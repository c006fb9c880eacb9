/*
 * Produces random version-4 UUIDs as strings in the standard hyphenated form.
 */
package de.obviza.answercompare

import java.util.UUID

fun randomUUID(): String = UUID.randomUUID().toString()
