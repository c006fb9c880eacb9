/*
 * Exposes a read-only purchase item flag that defaults to false.
 */
package de.obviza.shared.data.util

class SharedDevSettingsItemAccessibilityProvider {

    var purchaseItemEnabled: Boolean = false
        private set
}
