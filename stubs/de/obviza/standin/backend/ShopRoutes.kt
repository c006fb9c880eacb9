// Stand-in for the app's unreachable shop search server: shop info, publishers, subjects, target
// groups, book search with filters and paging, ISBN search, book and article details and book
// sets, answered from the one shop in the backend stand-in's data file, under its id and under each
// market's country code (DE, AT), which offers the books the data file lists for that market.
package de.obviza.standin.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

internal class ShopRoutes(state: BackendState) {
    private val shop = state.shop
    private val shopId = shop.s("id").orEmpty()
    private val allBooks = shop.arr("books").map { it.jsonObject }
    private lateinit var books: List<JsonObject>

    private fun list(key: String) = shop.arr(key).map { it.jsonObject }
    private fun find(key: String, id: String?) = list(key).find { it.s("id") == id } ?: JsonObject(emptyMap())
    private fun articles(book: JsonObject) = book.arr("articles").map { it.jsonObject }
    private fun digits(text: String) = text.filter { it.isDigit() || it == 'X' || it == 'x' }

    fun route(call: Call): Reply {
        val p = call.path
        val market = shop.obj("markets")?.get(p.getOrNull(1).orEmpty())?.let { ids -> (ids as JsonArray).mapNotNull { it.str() } }
        books = if (p[0] == "shops" && market != null) allBooks.filter { it.s("id") in market } else allBooks
        return when {
            p[0] == "article" && p.size == 2 -> {
                val (book, article) = books.flatMap { b -> articles(b).map { b to it } }
                    .find { (_, a) -> a.s("id") == p[1] || p[1] in a.strings("inAppIds") } ?: notFound()
                shopResult(articleDetails(book, article), 1)
            }
            p[0] == "books" && p.size == 2 -> {
                val found = books.filter { it.s("url") == p[1] }.map { bookJson(it) }
                shopResult(JsonArray(found), found.size)
            }
            p.getOrNull(1) != shopId && market == null -> notFound()
            p.size == 2 -> shopResult(buildJsonObject {
                put("id", p[1])
                put("name", shop.s("name"))
                put("publishers", JsonArray(list("publishers")))
                put("subjects", JsonArray(list("subjects")))
                put("targetGroups", JsonArray(list("targetGroups")))
            }, 1)
            p.size == 3 && p[2] == "publishers" -> listResult("publishers")
            p.size == 3 && p[2] == "subjects" -> listResult("subjects")
            p.size == 3 && p[2] == "target-groups" -> listResult("targetGroups")
            p.size == 3 && p[2] == "books" -> search(p[1], call.query)
            p.size == 4 && p[2] == "books" -> shopResult(bookJson(book(p[3])), 1)
            p.size == 6 && p[2] == "books" && p[4] == "articles" -> {
                val book = book(p[3])
                shopResult(articleDetails(book, articles(book).find { it.s("id") == p[5] } ?: notFound()), 1)
            }
            else -> notFound()
        }
    }

    private fun notFound(): Nothing = throw ApiError(404, 100501, "Resource not found")
    private fun book(id: String) = books.find { it.s("id") == id } ?: notFound()
    private fun listResult(key: String) = list(key).let { shopResult(JsonArray(it), it.size) }

    private fun search(id: String, q: Map<String, String>): Reply {
        val query = q["filter[query]"]?.trim()?.lowercase()
        val found = books.filter { b ->
            (query.isNullOrEmpty() || b.s("name").orEmpty().lowercase().contains(query) ||
                articles(b).any { a ->
                    a.s("name").orEmpty().lowercase().contains(query) ||
                        a.strings("isbns").any { digits(it) == digits(query) && digits(query).isNotEmpty() }
                }) &&
                (q["filter[subjectId]"] == null || b.s("subjectId") == q["filter[subjectId]"]) &&
                (q["filter[publisherId]"] == null || b.s("publisherId") == q["filter[publisherId]"]) &&
                (q["filter[targetGroupId]"] == null || q["filter[targetGroupId]"] in b.strings("targetGroupIds"))
        }
        val offset = q["page[offset]"]?.toIntOrNull() ?: 0
        val limit = q["page[limit]"]?.toIntOrNull() ?: found.size
        val page = found.drop(offset).take(limit).map { bookJson(it) }
        return shopResult(JsonArray(page), found.size, buildJsonObject {
            put("shopId", id)
            put("publisherId", q["filter[publisherId]"])
            put("subjectId", q["filter[subjectId]"])
            put("targetGroupId", q["filter[targetGroupId]"])
            put("query", q["filter[query]"])
        })
    }

    /** Book with all fields any book response reads; the client skips the ones it does not ask for. */
    private fun bookJson(book: JsonObject) = buildJsonObject {
        put("id", book.s("id")?.toInt())
        put("name", book.s("name"))
        put("description", book.s("description").orEmpty())
        put("imageUrl", book.s("imageUrl").orEmpty())
        put("subject", find("subjects", book.s("subjectId")))
        put("publisher", find("publishers", book.s("publisherId")))
        put("articlesCount", articles(book).size)
        put("articles", JsonArray(articles(book).map { a ->
            buildJsonObject {
                put("id", a.s("id")?.toInt())
                put("articleNumber", a.s("articleNumber").orEmpty())
                put("name", a.s("name"))
                put("imageUrl", a.s("imageUrl") ?: book.s("imageUrl").orEmpty())
                put("inAppIds", a["inAppIds"] ?: JsonArray(emptyList()))
                put("comingSoon", a.s("comingSoon")?.toBoolean() ?: false)
                put("isbns", a["isbns"] ?: JsonArray(emptyList()))
            }
        }))
    }

    private fun articleDetails(book: JsonObject, article: JsonObject): JsonObject {
        val names = { key: String -> JsonArray(book.strings(key).map { JsonPrimitive(it) }) }
        val base = buildJsonObject {
            put("articleNumber", "")
            put("nameFull", "${book.s("name")} ${article.s("name")}")
            put("description", book.s("description").orEmpty())
            put("metaDescription", book.s("description").orEmpty())
            put("detailsUrl", "")
            put("imageUrl", book.s("imageUrl").orEmpty())
            put("imageAlt", article.s("name"))
            put("price", 0.0)
            put("currencySymbol", shop.s("currencySymbol").orEmpty())
            put("comingSoon", false)
            put("withImage", false)
            put("withAudio", false)
            put("words", 0)
            put("questionLanguageName", book.s("questionLanguageName").orEmpty())
            put("answerLanguageName", book.s("answerLanguageName").orEmpty())
            put("isbns", JsonArray(emptyList()))
            put("inAppIds", JsonArray(emptyList()))
            put("targetGroup", JsonArray(book.strings("targetGroupIds").map { JsonPrimitive(find("targetGroups", it).s("name").orEmpty()) }))
            for (key in listOf("targetGroupAT", "school", "schoolAT", "schoolGrade", "schoolGradeAT")) put(key, names(key))
            val markets = shop.obj("markets").orEmpty().filterValues { ids -> (ids as JsonArray).any { it.str() == book.s("id") } }.keys
            put("shops", JsonArray(markets.ifEmpty { setOf(shopId) }.map { buildJsonObject { put("id", it); put("name", shop.s("name")) } }))
            put("subject", find("subjects", book.s("subjectId")))
            put("publisher", find("publishers", book.s("publisherId")))
        }
        return JsonObject(base + article)
    }
}
