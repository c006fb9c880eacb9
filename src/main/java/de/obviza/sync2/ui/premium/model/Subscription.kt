/*
 * Holds a subscription id with its yearly and monthly price strings.
 */
package de.obviza.sync2.ui.premium.model

data class Subscription(
    val id: String?,
    val yearPrice: String?,
    val monthlyPrice: String?
)
