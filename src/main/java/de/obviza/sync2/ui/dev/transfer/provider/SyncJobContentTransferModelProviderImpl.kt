/*
 * Converts sync-journal entries into SyncJobTransferModels for a content transfer. provide reads
 * the content info rows through the journal DAO. contentInfoToTransferModel filters them and maps
 * each remaining entry's id, content type, state, request type and operation type using the
 * helpers below. An unsupported content type makes getContentType throw, which aborts the whole
 * call rather than skipping that entry.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.JobState
import de.obviza.shared.domain.model.enums.RequestOperationType
import de.obviza.shared.domain.transfer.model.content.SyncJobTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.SyncJobContentTransferModelProvider
import de.obviza.sync2.db.journal.JournalDAOFactory
import de.obviza.sync2.db.journal.entity.ContentInfoEntity
import de.obviza.sync2.dto.ContentType
import de.obviza.sync2.dto.OperationType
import java.sql.SQLException

class SyncJobContentTransferModelProviderImpl : SyncJobContentTransferModelProvider {
    @Throws(SQLException::class)
    override fun provide(userDnsId: String): ContentTransferType.SyncJobTransfer {
        val contentInfo = JournalDAOFactory.getContentInfoDAO().queryForAll()
        return ContentTransferType.SyncJobTransfer(contentInfoToTransferModel(contentInfo))
    }

    /**
     * The sequence is lazy, so filtering, mapping and any exception from getContentType only
     * happen when toList runs at the end. Entries keep their journal order.
     */
    private fun contentInfoToTransferModel(info: List<ContentInfoEntity>): List<SyncJobTransferModel> {
        return info.asSequence().filter { entity: ContentInfoEntity ->
            // skip these content types, entries without a type and GET requests
            entity.contentType != ContentType.PRACTICE_STATISTICS && entity.contentType != ContentType.USER_GROUP_HOMEWORK &&
                    entity.contentType != ContentType.LEADERBOARD_WARNING && entity.contentType != ContentType.ACHIEVEMENTS && entity.type != null && entity.type != ContentInfoEntity.Type.GET
        }
            .map { entity: ContentInfoEntity ->
                SyncJobTransferModel(
                    contentId = parsContentInfoId(entity),
                    contentType = getContentType(entity.contentType, entity.type),
                    jobState = when (entity.state) {
                        // This when has no else branch, so any new State constant stops
                        // compilation until it is mapped.
                        ContentInfoEntity.State.PENDING -> JobState.PENDING
                        // A job that was IN_PROGRESS is sent as PENDING, so the receiving side
                        // treats it as not yet run.
                        ContentInfoEntity.State.IN_PROGRESS -> JobState.PENDING
                        ContentInfoEntity.State.FAIL -> JobState.FAIL
                    },
                    requestOperationType = when (entity.type) {
                        ContentInfoEntity.Type.GET -> RequestOperationType.GET
                        // Uploads are split by operation: an UPLOAD whose operationType is DELETE
                        // becomes a DELETE request, and every other upload becomes a PUT.
                        ContentInfoEntity.Type.UPLOAD ->
                            if (entity.operationType == OperationType.DELETE) RequestOperationType.DELETE else RequestOperationType.PUT

                    },
                    contentOperationType = when (entity.operationType) {
                        // There is no else branch here either, so each OperationType constant
                        // needs its own mapping.
                        OperationType.CREATE_UPDATE -> ContentOperationType.CREATE_UPDATE
                        OperationType.DELETE -> ContentOperationType.DELETE
                    },
                    modifiedOn = entity.entityModificationTime,
                    ownerId = entity.ownerId
                )
            }.toList()
    }

    // Cut the id off at the first "__//"
    private fun parsContentInfoId(entity: ContentInfoEntity): String {
        // Example: "a__//b__//c" yields "a", because only the first separator counts. An id
        // without the separator is returned unchanged.
        return if (entity.entityId.contains("__//")) {
            val indexOfSeparator = entity.entityId.indexOf("__//")
            entity.entityId.substring(0, indexOfSeparator)
        } else {
            entity.entityId
        }
    }

    /**
     * Translates the journal's ContentType into the shared domain enum. Both enums have the same
     * simple name, so the shared one is written fully qualified. Most constants map by name, but
     * USER_ROLE and JOSSO_INFO_UPDATED both become JOSSO_INFO, CARD_HISTORY_ENTRY becomes
     * CARD_HISTORY, and MEDIA splits by request type into MEDIA_GET or MEDIA_PUT.
     */
    private fun getContentType(
        contentType: ContentType,
        requestType: ContentInfoEntity.Type
    ): de.obviza.shared.domain.model.enums.ContentType {
        // Any constant not listed, such as the four excluded by the filter, reaches the else
        // branch and throws IllegalArgumentException naming the type.
        return when (contentType) {
            ContentType.SUBJECT_METADATA -> de.obviza.shared.domain.model.enums.ContentType.SUBJECT_METADATA
            ContentType.SUBJECT_CONTENT -> de.obviza.shared.domain.model.enums.ContentType.SUBJECT_CONTENT
            ContentType.UNIT_CONTENT -> de.obviza.shared.domain.model.enums.ContentType.UNIT_CONTENT
            ContentType.CARD_CONTENT -> de.obviza.shared.domain.model.enums.ContentType.CARD_CONTENT
            ContentType.CARD_LEARNING_PROGRESS -> de.obviza.shared.domain.model.enums.ContentType.CARD_LEARNING_PROGRESS
            ContentType.CARD_METADATA -> de.obviza.shared.domain.model.enums.ContentType.CARD_METADATA
            ContentType.PREFERENCES -> de.obviza.shared.domain.model.enums.ContentType.PREFERENCES
            ContentType.USER_ROLE -> de.obviza.shared.domain.model.enums.ContentType.JOSSO_INFO
            ContentType.JOSSO_INFO_UPDATED -> de.obviza.shared.domain.model.enums.ContentType.JOSSO_INFO
            ContentType.CARD_HISTORY_ENTRY -> de.obviza.shared.domain.model.enums.ContentType.CARD_HISTORY
            ContentType.CARDS_TEST -> de.obviza.shared.domain.model.enums.ContentType.CARDS_TEST
            ContentType.CARDS_TEST_RESULT -> de.obviza.shared.domain.model.enums.ContentType.CARDS_TEST_RESULT
            ContentType.MEDIA -> if (requestType == ContentInfoEntity.Type.GET) de.obviza.shared.domain.model.enums.ContentType.MEDIA_GET else de.obviza.shared.domain.model.enums.ContentType.MEDIA_PUT
            ContentType.ANNOTATION -> de.obviza.shared.domain.model.enums.ContentType.ANNOTATION
            else -> throw IllegalArgumentException("contentType: " + contentType.name + " is not supported for data migration ")
        }
    }
}
