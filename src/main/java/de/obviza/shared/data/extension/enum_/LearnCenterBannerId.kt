/*
 * Returns the banner whose bannerName matches; first throws NoSuchElementException when no banner
 * matches.
 */
package de.obviza.shared.data.extension.enum_

import de.obviza.shared.domain.model.enums.LearnCenterBannerId

fun LearnCenterBannerId.Companion.getBannerByName(name: String) =
    LearnCenterBannerId.entries.first { it.bannerName == name }
