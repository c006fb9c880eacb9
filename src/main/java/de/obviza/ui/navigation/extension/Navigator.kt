package de.obviza.ui.navigation.extension

import com.sydania.guia.animation.NavTransition
import com.sydania.guia.core.NavigationKey
import com.sydania.guia.core.Navigator
import com.sydania.guia.core.Screen
import com.sydania.guia.extensions.push
import com.sydania.guia.extensions.replaceLast
import com.sydania.guia.extensions.setRoot

import de.obviza.ui.node.Node

import org.koin.ext.getFullName

/**
 * Extension function of [Navigator] to navigate with passed transition animations for [navigationNode]
 *
 *
 * @param navigationNode - [Node] node to open.
 * @param transition - [NavTransition] entrance override transition.
 *
 * @See [navigate]
 *
 */
fun Navigator.navigate(
    navigationNode: Node,
    transition: NavTransition,
) {
    // Set before push so that push animates the new node with the entrance transition.
    overrideTransitions[Screen::class] = transition.enterExit
    push(navigationNode as NavigationKey)
    // Left set after push so that the later back navigation from this node uses the pop
    // transition.
    overrideTransitions[Screen::class] = transition.popEnterExit
}

/**
 * Extended method [replaceLast] that accepts a transition animation.
 *
 *
 * @param navigationNode - [Node] node to open.
 * @param transition - [NavTransition] entrance override transition.
 *
 * @See [replaceLast]
 *
 */
fun Navigator.replaceLast(
    navigationNode: Node,
    transition: NavTransition,
) {
    // Same order as navigate: entrance override for the replacement, then the pop transition for
    // going back.
    overrideTransitions[Screen::class] = transition.enterExit
    replaceLast(navigationNode as NavigationKey)
    overrideTransitions[Screen::class] = transition.popEnterExit
}

/**
 * Wrapper method of [setRoot] to navigate with passed transition animations for [navigationNode].
 *
 * @param navigationNode - [Node] node to open.
 * @param transition - [NavTransition] entrance override transition.
 *
 * @See [setRoot]
 *
 */
fun Navigator.setRoot(
    navigationNode: Node,
    transition: NavTransition,
) {
    // Same order as navigate: entrance override for the new root, then the pop transition.
    overrideTransitions[Screen::class] = transition.enterExit
    setRoot(navigationNode as NavigationKey)
    overrideTransitions[Screen::class] = transition.popEnterExit
}

/**
 * Drops backstack entries above the last entry whose key class is [nodeClassFullName];
 * with [inclusively] that entry is dropped too.
 */
fun Navigator.popTo(
    nodeClassFullName: String,
    inclusively: Boolean,
) {
    // Counts how many entries to drop from the top. For [A, B, C] and B's name it gives 1, or 2
    // with inclusively.
    var counter = 0
    for (i in backstack.lastIndex downTo 0) {
        if (counter > backstack.size) break
        if (backstack[i].navigationKey::class.getFullName() == nodeClassFullName) {
            if (inclusively) counter++
            break
        }
        counter++
    }
    // Throws IllegalStateException when the class is not found or when dropping would empty the
    // backstack, such as inclusive on the root.
    check(counter < backstack.size) {
        "Node $nodeClassFullName is root or not found and can't be removed from backstack " +
            "[try to remove count: $counter]"
    }
    setBackstack(backstack.dropLast(counter))
}
