package de.obviza.ui.node.leaderboard

// Default item key: no key for any item.
private object NullItemKey : (Any?) -> Any? by { null }
