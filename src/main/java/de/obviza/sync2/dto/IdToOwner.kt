package de.obviza.sync2.dto

/**
 * The server id of an object together with the id of the user who owns it.
 */
data class IdToOwner(var id: String?, var ownerId: String?) : java.io.Serializable {
    val doubleObjectId: String
        get() = de.obviza.sync2.db.content.entity.CardEntity.genDoubleObjectId(id, ownerId)
}
