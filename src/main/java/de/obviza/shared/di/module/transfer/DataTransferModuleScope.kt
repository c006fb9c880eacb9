/*
 * Forwards the user id and completion block unchanged to the feature-level
 * dataTransferModuleScope.
 */
package de.obviza.shared.di.module.transfer

suspend fun androidDataTransferModuleScope(userId: String, completion: suspend () -> Unit) {
	de.obviza.shared.di.module.feature.transfer.dsl.dataTransferModuleScope(userId, completion)
}
