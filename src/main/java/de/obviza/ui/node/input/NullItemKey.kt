/*
 * A key function that returns null for every item it receives.
 */
package de.obviza.ui.node.input

internal object NullItemKey : (Any?) -> Nothing? by { null }
