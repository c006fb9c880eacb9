/*
 * Declares an empty marker interface with no members for repository types.
 */
package de.obviza.shared.domain.common

interface Repository
