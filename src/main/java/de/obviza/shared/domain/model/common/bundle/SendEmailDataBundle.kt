/*
 * Payload carrying one email address string alongside the inherited imprint.
 */
package de.obviza.shared.domain.model.common.bundle

class SendEmailDataBundle(val emailAddress: String) : DataBundle()
