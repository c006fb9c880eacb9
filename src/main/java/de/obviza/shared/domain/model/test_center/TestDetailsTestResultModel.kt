/*
 * Pairs one test result's id with its date and result text.
 */
package de.obviza.shared.domain.model.test_center

import de.obviza.shared.domain.res.TextRes

data class TestDetailsTestResultModel(
    val lastModificationDate: TextRes,
    val testResultId: String,
    val result: TextRes
)
