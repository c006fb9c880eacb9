package de.obviza.ui.node

import androidx.compose.runtime.Composable
import com.sydania.guia.core.NavigationKey
import com.sydania.guia.core.NavigationNode
import com.sydania.guia.core.Screen

/**
 * Subclasses serve as their own navigation key and only supply Content.
 */
abstract class Node : NavigationKey.WithNode<NavigationNode> {

    // Each node is shown as a plain screen rendering its own content.
    override fun navigationNode(): NavigationNode = Screen {
        Content()
    }

    @Composable
    abstract fun Content()
}
