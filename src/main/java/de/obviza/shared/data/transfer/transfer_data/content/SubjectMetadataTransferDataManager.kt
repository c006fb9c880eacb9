/*
 * Maps subject metadata transfer models to entities and saves the whole list in one
 * content-database transaction run on the IO dispatcher, handing back a Result<Unit>. The
 * callbacks registered on the transaction log the item count after a commit or a failure note
 * after a rollback.
 */
package de.obviza.shared.data.transfer.transfer_data.content

import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.SubjectMetadataDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.transfer.maper.content.SubjectMetadataTransferMapper
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.transfer.model.content.SubjectMetadataTransferModel

class SubjectMetadataTransferDataManager(
    private val subjectMetadataDao: SubjectMetadataDao,
    private val subjectMetadataTransferMapper: SubjectMetadataTransferMapper,
) {

    suspend fun store(subjectsMetadata: List<SubjectMetadataTransferModel>): Result<Unit> {
        // The database and the IO dispatcher come from DiInjector at call time, not from the
        // constructor.
        return DiInjector.get<ContentDb>().tryTransactionWithContext(
            coroutineContext = DiInjector.get<DispatcherProvider>().io,
        ) {

            // All models are mapped first, then passed to the DAO in a single call within the same
            // transaction.
            subjectMetadataDao.saveSubjectMetadataList(
                metadata = subjectsMetadata.map { subjectMetadataTransferMapper.toEntity(it) }
            )

            // The count printed is the input list size, for example 5 for five models, and appears
            // only after the commit.
            afterCommit { debugPrint { "${subjectsMetadata.size} metadata where inserted " } }
            afterRollback { debugPrint { " insert metadata failed " } }
        }
    }
}
