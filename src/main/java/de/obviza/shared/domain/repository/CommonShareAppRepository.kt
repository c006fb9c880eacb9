package de.obviza.shared.domain.repository

interface CommonShareAppRepository {

    /**
     * This is not suspend, so it can be called without a coroutine scope.
     */
    fun getCommonShareAppExplanationDataBundle(): Result<CommonShareAppExplanationDataBundle>

}
