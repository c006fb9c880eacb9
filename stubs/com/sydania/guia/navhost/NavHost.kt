// Stand-in for the unserved Compose navigation library Guia (renamed com.sydania.guia): a set of
// navigators (tabs), each under a StackKey, of which one is active; the visits are saved as a
// StackHistoryState so the active stack survives the saved state.
package com.sydania.guia.navhost

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.sydania.guia.backstack.navhost.StackHistoryEntry
import com.sydania.guia.core.Navigator
import com.sydania.guia.savedstate.StackHistoryState

interface StackKey : Parcelable

data class StackEntry(val stackKey: StackKey, val navigator: Navigator)

infix fun StackKey.to(navigator: Navigator) = StackEntry(this, navigator)

class NavHost(initialHistory: List<StackHistoryEntry>) {
    internal var stackEntries: Set<StackEntry> = emptySet()

    internal var history: List<StackHistoryEntry> by mutableStateOf(initialHistory)

    val currentEntry: StackEntry
        get() = stackEntries.first { it.stackKey == history.last().stackKey }

    fun setActive(stackKey: StackKey) {
        require(stackEntries.any { it.stackKey == stackKey }) { "No stack for $stackKey" }
        history = history.filter { it.stackKey != stackKey } + StackHistoryEntry(stackKey)
    }
}

@Composable
fun rememberNavHost(initialKey: StackKey, entries: Set<StackEntry>): NavHost {
    val navHost = rememberSaveable(
        saver = Saver<NavHost, StackHistoryState>(
            save = { StackHistoryState(it.history) },
            restore = { NavHost(it.entries) },
        ),
    ) {
        NavHost(listOf(StackHistoryEntry(initialKey)))
    }
    navHost.stackEntries = entries
    return navHost
}
