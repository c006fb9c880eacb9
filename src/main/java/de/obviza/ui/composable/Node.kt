/*
 * Let a Node read the root navigator and the message manager from composition locals; the Node
 * receiver itself is never used.
 */
package de.obviza.ui.composable

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.navigation.RootNodeNavigator
import de.obviza.ui.node.Node
import de.obviza.ui.theme.LocalMessage

@Composable
fun Node.findRootNodeNavigator(): RootNodeNavigator {
    return LocalRootNodeNavigator.current
}

@Composable
fun Node.findMessageManager(): MessageManager = LocalMessage.current
