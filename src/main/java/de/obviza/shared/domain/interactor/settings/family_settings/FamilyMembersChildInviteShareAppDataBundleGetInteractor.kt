/*
 * Asks FamilyMembersListDataStore for a share-app component built from an invite link and a title.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.FamilyMembersListDataStore

class FamilyMembersChildInviteShareAppDataBundleGetInteractor(private val familyMembersListDataStore: FamilyMembersListDataStore) {
    suspend fun exec(
        link: String,
        title: String
    ) = familyMembersListDataStore.getChildInviteShareAppComponent(
        link = link,
        title = title
    )
}
