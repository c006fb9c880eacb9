/*
 * Immutable value grouping a title, subtitle and button text, each as a text resource.
 */
package de.obviza.shared.domain.model.basket

import de.obviza.shared.domain.res.TextRes

data class PackagesAndPricesExisitingSubscriptionModel(
    val title: TextRes,
    val subTitle: TextRes,
    val buttonText: TextRes,
)
