package de.obviza.shared.presentation.viewmodel.leaderboard

internal class SchoolInviteHandler(
    private val schoolId: Int?,
    private val schoolName: String?,
    private val viewModel: LeaderboardViewModel,
    private val referralId: Int?
) {

    /**
     * Handles school invite.
     *
     * If a school id and a non-blank school name are given and the search data bundle is found,
     * this function navigates to the school search with that bundle.
     */
    suspend fun handle() {
        // A null id, or a null or blank name, does nothing; a failed bundle lookup is ignored too.
        if (schoolId != null && !schoolName.isNullOrBlank()) {
            // get data bundle for school search
            viewModel.leaderboardDataStore.getSchoolSearchDataBundleWithSchoolId(schoolId, schoolName, referralId)
                .onSuccess { searchDataBundle ->
                    // mark state as loading
                    viewModel.updateState {
                        // loading stays true here; it is cleared by later updates such as
                        // GeneralStatisticsCollector or the page loaders.
                        copy(loading = true)
                    }
                    // notify UI to navigate to the school search
                    viewModel.emitAction(
                        LeaderboardViewContract.Action.NavigateToSchoolSearch(searchDataBundle)
                    )
                }
        }
    }
}
