// Stand-in for the unserved Compose navigation library Guia (renamed com.sydania.guia): what a
// backstack entry shows; Screen is a plain full-size screen.
package com.sydania.guia.core

import androidx.compose.runtime.Composable

interface NavigationNode {
    @Composable
    fun Content()
}

class Screen(private val content: @Composable () -> Unit) : NavigationNode {
    @Composable
    override fun Content() = content()
}
