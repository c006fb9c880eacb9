package de.obviza.ui.node.home

import com.sydania.guia.navhost.StackKey
import kotlinx.parcelize.Parcelize

/**
 * The five tab stacks of [HomeNode], in the order of the bottom navigation items (their `order`).
 */
@Parcelize
enum class HomeStackKey : StackKey {
    LearnCenter,
    Library,
    Input,
    Dictionary,
    MoreOptions;

    companion object {
        fun getStackKeyByIndex(index: Int): HomeStackKey = entries[index]
    }
}
