/*
 * Suspending use case that asks the content dev settings store to create a subject and returns its
 * MessageInfo Result unchanged.
 */
package de.obviza.shared.domain.interactor.settings.dev_content

import de.obviza.shared.domain.data_store.settings.ContentDevSettingsDataStore
import de.obviza.shared.domain.model.message.MessageInfo

class ContentDevSettingsCreateSubjectSetInteractor(
    private val contentDevSettingsDataStore: ContentDevSettingsDataStore
) {

    suspend fun exec(): Result<MessageInfo> {
        return contentDevSettingsDataStore.createSubject()
    }

}
