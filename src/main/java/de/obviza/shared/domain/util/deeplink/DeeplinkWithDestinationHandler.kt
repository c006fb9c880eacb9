/*
 * Marker subtype that adds no members, so handlers can be told apart by type alone.
 */
package de.obviza.shared.domain.util.deeplink

interface DeeplinkWithDestinationHandler : DeeplinkHandler
