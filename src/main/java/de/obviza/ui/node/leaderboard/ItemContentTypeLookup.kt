package de.obviza.ui.node.leaderboard

// Maps an item index to the content type of the item at that index.
private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? by { contentType(items[it]) }
