/*
 * Non-suspending call that yields a DataBundle inside a Result.
 */
package de.obviza.shared.domain.repository

import de.obviza.shared.domain.model.common.bundle.DataBundle

interface CommonShareAppRepository {

    fun getCommonShareAppExplanationDataBundle(): Result<DataBundle>

}
