/*
 * Asks the home data store to set up reminders through a plain, non-suspending call.
 */
package de.obviza.shared.domain.interactor.home

import de.obviza.shared.domain.data_store.home.HomeDataStore

class HomeRemindersSetInteractor(private val homeDataStore: HomeDataStore) {

    fun exec() = homeDataStore.setupReminders()
}
