// Stand-in for the unserved Compose navigation library Guia (renamed com.sydania.guia): enter and
// exit transitions of a navigation, forward (push) and backward (pop).
package com.sydania.guia.animation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition

class EnterExitTransition(val enter: EnterTransition, val exit: ExitTransition) {
    companion object {
        val None = EnterExitTransition(EnterTransition.None, ExitTransition.None)
    }
}

infix fun EnterTransition.to(exit: ExitTransition) = EnterExitTransition(this, exit)

class NavTransition(
    forward: EnterExitTransition,
    backward: EnterExitTransition,
) {
    val enterExit = forward
    val popEnterExit = backward
}
