/*
 * Bundles progress text with an optional error and a required success result.
 */
package de.obviza.shared.presentation.model.common

class BlockingUi(
    val progressText: String,
    val error: TestResultErrorUi?,
    val success: TestResultSuccessUi,
)
