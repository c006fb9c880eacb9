package de.obviza.ui.node.reports

// Content type used for every list item: always null.
object NullContentType : Function1<Any?, Nothing?> {
    /**
     * The argument is ignored, so every item reports the same type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
