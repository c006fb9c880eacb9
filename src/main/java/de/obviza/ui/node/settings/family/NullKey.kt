package de.obviza.ui.node.settings.family

@Suppress("FunctionName")
private object NullKey : (Any?) -> Nothing? {
    /**
     * Ignores its argument and always returns null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
