package de.obviza.shared.data.data_store.library

import de.obviza.shared.domain.model.library.LibraryUnitModel

/**
 * Publishes the list of library units through the store's emitData.
 */
internal suspend fun LibraryDataStoreImpl.emitLibraryData(data: List<LibraryUnitModel>) {
    emitData(data)
}
