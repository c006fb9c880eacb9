/*
 * A content provider that narrows the result to ContentTransferType.TestResult and declares
 * SQLException instead of the base's broader Exception.
 */
package de.obviza.shared.domain.transfer.transfer_manager.provider.content

import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType
import java.sql.SQLException

interface TestResultContentTransferModelProvider: BaseContentTransferModelProvider {
    @Throws(SQLException::class)
    override fun provide(userDnsId: String): ContentTransferType.TestResult
}
