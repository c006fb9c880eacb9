/*
 * A key function that returns null for any item it receives.
 */
package de.obviza.ui.node.library

internal val NullKeyLambda: (Any?) -> Any? = { null }
