/*
 * State contract for BaseViewModel; every state carries a loading flag.
 */
package de.obviza.shared.core.presentation.common

interface BaseState {
    val loading: Boolean
}
