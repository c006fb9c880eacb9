/*
 * Adds component6 to component8 for lists so eight values can be destructured; indexing past the
 * end throws.
 */
package com.teltetec.digipenlibrary.core.extensions

@Suppress("ExtensionShadowedByMember")
operator fun <E> List<E>.component8(): E = this[7]

@Suppress("ExtensionShadowedByMember")
operator fun <E> List<E>.component7(): E = this[6]

@Suppress("ExtensionShadowedByMember")
operator fun <E> List<E>.component6(): E = this[5]
