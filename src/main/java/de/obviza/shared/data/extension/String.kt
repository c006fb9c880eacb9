package de.obviza.shared.data.extension

private val htmlEntityRegex = Regex("&(#[xX][0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);")

private val namedHtmlEntities = mapOf(
    "amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'", "nbsp" to "\u00A0"
)

/**
 * Replaces numeric and the common named HTML entities by their characters; markup is kept and an
 * unknown entity stays as written.
 */
fun String.decodeHtmlEntities(): String = htmlEntityRegex.replace(this) { match ->
    val entity = match.groupValues[1]
    val codePoint = when {
        entity.startsWith("#x") || entity.startsWith("#X") -> entity.substring(2).toIntOrNull(16)
        entity.startsWith("#") -> entity.substring(1).toIntOrNull()
        else -> null
    }
    codePoint?.takeIf { Character.isValidCodePoint(it) }?.let { String(Character.toChars(it)) }
        ?: namedHtmlEntities[entity]
        ?: match.value
}
