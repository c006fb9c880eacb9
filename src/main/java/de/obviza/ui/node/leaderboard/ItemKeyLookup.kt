package de.obviza.ui.node.leaderboard

// Maps an item index to the key of the item at that index.
private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? by { key(items[it]) }
