/*
 * Stores a batch of subject transfer models in the content database. Each model becomes an entity
 * through the mapper, and the whole list is saved through the DAO inside one transaction on the IO
 * dispatcher. Debug messages are logged after commit or rollback.
 */
package de.obviza.shared.data.transfer.transfer_data.content

import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.SubjectDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.transfer.maper.content.SubjectTransferMapper
import de.obviza.shared.domain.transfer.model.content.SubjectTransferModel
import org.koin.core.component.get

class SubjectTransferDataManager(
    private val subjectDao: SubjectDao,
    private val subjectTransferMapper: SubjectTransferMapper
) {

    /**
     * The database and dispatcher are fetched from the shared injector on each call rather than
     * passed to the constructor.
     */
    suspend fun store(
        subjects: List<SubjectTransferModel>
    ) = _DiInjectorCore.shared.get<ContentDb>()
        .tryTransactionWithContext(
            coroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io
        ) {
            subjectDao.saveSubjectList(
                subjects.map { subjectTransferMapper.toEntity(it) }
            )
            // The logged number is the size of the input list, not a count reported by the DAO.
            afterCommit { debugPrint { "${subjects.size} subjects where inserted " } }
            afterRollback { debugPrint { " insert subjects failed " } }
        }

}
